/*
 * Finishes onboarding off the main thread. It looks up the device's country code, then switches to
 * the UI thread to decide and show the onboarding screen. A null code finishes the activity with a
 * toast. Otherwise the code is matched case-insensitively against the comma-separated allowed
 * list. checkPassed is set only when origin is positive, power is non-empty and the code matched.
 * The frag container is then replaced with an OnboardingFragment carrying the data.
 */
package app.geo;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quatavex.datingapp.R;
import com.quatavex.datingapp.pres.activity.ActivityS;

import config.OnboardingData;

import onboarding.OnboardingFragment;

public final class GeoConfigRunnable implements Runnable {
    public final GeoConfigLoader host;
    public final OnboardingData config;

    public GeoConfigRunnable(GeoConfigLoader geoConfigLoader, OnboardingData OnboardingData) {
        this.host = geoConfigLoader;
        this.config = OnboardingData;
    }

    @Override
    public final void run() {
        final GeoConfigRunnable otherwise;
        try {
            otherwise = this;
            OnboardingData OnboardingData = otherwise.config;
            // A failed lookup leaves geoCode null, which the UI step reports as an error.
            try {
                // This is a blocking network call. ConfigCallbackImpl starts this runnable on its
                // own thread for it.
                OnboardingData.geoCode = GeoConfigLoader.fetchCountryCode();
            } catch (Exception e) {
                Log.i("GetConfig ", "Exception: " + e);
            }
            Log.i("GetConfig ", "myGeoCode: " + otherwise.config.geoCode);
            // UI work must happen on the main thread. The posted runnable reads the same config
            // object, whose geoCode was written before posting.
            otherwise.host.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    OnboardingData OnboardingData;
                    GeoConfigRunnable runnable = GeoConfigRunnable.this;
                    if (runnable.config.geoCode == null) {
                        runnable.host.activity.finish();
                        Toast.makeText(runnable.host.activity, "Error geoCode = null", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Boolean bool2 = Boolean.FALSE;
                    OnboardingData = runnable.config;
                    // split keeps surrounding spaces, so the list has to be written like "US,DE".
                    // With code "de", that list matches at index 1.
                    String[] codeGeo = OnboardingData.allowedGeos.split(",");
                    int length = codeGeo.length;
                    int i = 0;
                    // A linear scan that stops at the first match. If nothing matches, the flag
                    // stays false.
                    while (true) {
                        OnboardingData = runnable.config;
                        if (i >= length) {
                            break;
                        } else if (codeGeo[i].equalsIgnoreCase(OnboardingData.geoCode)) {
                            bool2 = Boolean.TRUE;
                            Log.i("GetConfig ", "isGeo: " + bool2);
                            break;
                        } else {
                            i++;
                        }
                    }
                    Boolean geoPass = Boolean.FALSE;
                    String geocode = OnboardingData.geoCode;
                    // All four conditions must hold. For example, an origin of 0 fails the check
                    // even when the country matches.
                    if (geocode != null && OnboardingData.origin > 0 && OnboardingData.power != null && !OnboardingData.power.isEmpty() && bool2) {
                        Log.i("GetConfig ", "Check ok");
                        geoPass = Boolean.TRUE;
                    }
                    // checkPassed travels inside the serialized data, so the fragment receives the
                    // result of this check.
                    OnboardingData.checkPassed = geoPass;
                    ActivityS activityS = ((ActivityS.ConfigLoader) runnable.host).outer;
                    // Hides the loading overlay before the fragment appears. The cast assumes the
                    // host is an ActivityS.ConfigLoader.
                    activityS.binding.loaderLayout.loaderView.setVisibility(View.GONE);
                    Fragment fragment = new OnboardingFragment();
                    Bundle bundle = new Bundle();
                    // Passing the data with putSerializable requires OnboardingData to implement
                    // Serializable.
                    bundle.putSerializable("data", OnboardingData);
                    fragment.setArguments(bundle);
                    FragmentManager fragmentManager = activityS.getSupportFragmentManager();
                    FragmentTransaction backStackRecord = fragmentManager.beginTransaction();
                    backStackRecord.replace(R.id.frag, fragment, OnboardingFragment.class.getName());
                    // commitAllowingStateLoss lets the commit proceed even after the activity has
                    // saved its state, at the cost of the change not being restored.
                    backStackRecord.commitAllowingStateLoss();
                }
            });
        } catch (Exception e) {
            Log.i("GetConfig ", "Exception: " + e);
        }
    }
}
