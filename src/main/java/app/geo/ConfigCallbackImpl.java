/*
 * Turns the fetched config map into onboarding data and picks the next step for the owning loader.
 * handleConfig copies twelve map entries into an OnboardingData, and any missing or unparsable
 * entry ends in showError, which shows a toast and finishes the activity. With stored consent and
 * a non-empty power value, it reports ACTION1 at once. When the loader is disabled, it opens
 * MainActivity through the ActivityS outer instance. Otherwise it replaces the loader's worker
 * thread with a GeoConfigRunnable that finishes the check off the main thread.
 */
package app.geo;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.quatavex.datingapp.pres.activity.ActivityS;
import com.quatavex.datingapp.ui.MainActivity;

import config.OnboardingData;

import java.util.HashMap;

public final class ConfigCallbackImpl implements ConfigCallback {
    public final GeoConfigLoader owner;

    public final void showError(Exception e) {
        GeoConfigLoader geoConfigLoader = this.owner;
        Toast.makeText(geoConfigLoader.activity, "Error: " + e, Toast.LENGTH_LONG).show();
        geoConfigLoader.activity.finish();
    }

    /**
     * Needs a non-null map. A null map or any absent key makes a get(...).toString() chain throw,
     * which lands in the catch below.
     */
    public final void handleConfig(HashMap hashMap) {
        OnboardingData OnboardingData = new OnboardingData();
        try {
            // Going through toString and then Integer.valueOf accepts origin stored as a number or
            // as a numeric string: "12" gives 12, while "abc" throws a NumberFormatException and
            // aborts.
            OnboardingData.origin = Integer.valueOf(hashMap.get("origin").toString());
            OnboardingData.power = hashMap.get("power").toString();
            OnboardingData.privacy = hashMap.get("privacy").toString();
            OnboardingData.allowedGeos = hashMap.get("lao").toString();
            OnboardingData.sloRu1 = hashMap.get("slo_ru1").toString();
            OnboardingData.sloRu2 = hashMap.get("slo_ru2").toString();
            OnboardingData.sloRu3 = hashMap.get("slo_ru3").toString();
            OnboardingData.sloEn1 = hashMap.get("slo_en1").toString();
            OnboardingData.sloEn2 = hashMap.get("slo_en2").toString();
            OnboardingData.sloEn3 = hashMap.get("slo_en3").toString();
            OnboardingData.privacyRu = hashMap.get("privaru").toString();
            OnboardingData.privacyEn = hashMap.get("privaen").toString();
        } catch (Exception e) {
            Log.i("fromMap", "Exception: " + e);
            // A missing document or field is an error, not partial data.
            showError(e);
            return;
        }
        GeoConfigLoader geoConfigLoader = this.owner;
        // Consent saved in an earlier run skips the geo lookup, but only when power is non-empty.
        // An empty or null power falls through to the checks below.
        if (geoConfigLoader.consented) {
            String str = OnboardingData.power;
            if (str != null && !str.isEmpty()) {
                geoConfigLoader.onConfigReady("ACTION1", OnboardingData);
                return;
            }
        }
        // A disabled loader bypasses onboarding and opens the main screen. The cast assumes the
        // owner is an ActivityS.ConfigLoader.
        if (!geoConfigLoader.enabled) {
            ActivityS activityS = ((ActivityS.ConfigLoader) geoConfigLoader).outer;
            activityS.startActivity(new Intent(activityS, MainActivity.class));
            activityS.finish();
            return;
        }
        // Any earlier worker is interrupted before the new one is stored and started, so the
        // worker field refers to the latest lookup.
        Thread thread = geoConfigLoader.worker;
        if (thread != null) {
            thread.interrupt();
        }
        GeoConfigRunnable runnable = new GeoConfigRunnable(geoConfigLoader, OnboardingData);
        Thread thread2 = new Thread(runnable);
        geoConfigLoader.worker = thread2;
        thread2.start();
    }

    public ConfigCallbackImpl(GeoConfigLoader geoConfigLoader) {
        this.owner = geoConfigLoader;
    }
}
