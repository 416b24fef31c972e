/*
 * Shows a three-page onboarding pager with dot indicators, a consent checkbox that gates the next
 * button, and a privacy line containing one clickable link. onCreateView builds the view binding
 * by hand. onViewCreated reads the OnboardingData argument "data", picks the texts by locale,
 * wires the listeners and starts a Timer whose AutoScrollTask advances the pager. onDestroyView
 * cancels that timer. The next button and the privacy link both hand control to the host
 * ActivityS's configLoader.
 */
package onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.quatavex.datingapp.R;
import com.quatavex.datingapp.pres.activity.ActivityS;
import com.quatavex.datingapp.pres.model.Page;
import com.quatavex.datingapp.ui.MainActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import com.quatavex.datingapp.databinding.OnboardingBinding;

import adapter.PageAdapter;

import config.OnboardingData;


public class OnboardingFragment extends Fragment {
    public OnboardingBinding binding;
    public Timer timer;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_s, container, false);
        // id always names the view currently being looked up, so the exception below reports the
        // first one that was missing.
        int id = R.id.checkbox;
        ImageView checkbox = (ImageView) ViewBindings.findChildViewById(v, id);
        if (checkbox != null) {
            id = R.id.d;
            LinearLayout dots = (LinearLayout) ViewBindings.findChildViewById(v, id);
            if (dots != null) {
                id = R.id.next;
                AppCompatButton next = (AppCompatButton) ViewBindings.findChildViewById(v, id);
                if (next != null) {
                    id = R.id.pager;
                    ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(v, id);
                    if (pager != null) {
                        id = R.id.privacy;
                        TextView privacy = (TextView) ViewBindings.findChildViewById(v, id);
                        if (privacy != null) {
                            // The binding is assigned only when all five child views were found;
                            // otherwise the method throws instead.
                            this.binding = new OnboardingBinding((LinearLayout) v, checkbox, dots, next, pager, privacy);
                            return (LinearLayout) v;
                        }
                    }
                }
            }
        }
        String str = "Missing required view with ID: ".concat(v.getResources().getResourceName(id));
        throw new NullPointerException(str);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments with a serializable "data" entry are required; without them this line throws
        // before any view is set up.
        OnboardingData data = (OnboardingData) getArguments().getSerializable("data");

        // The English privacy text is the default; the alternate-locale branch below replaces it.
        String policyLink = data.privacyEn;


        ArrayList<Page> pages = new ArrayList<>();


        String lang = Locale.getDefault().getLanguage();


        // ru, kk, be and uk locales get the alternate texts
        if (!lang.equalsIgnoreCase("ru") && !lang.equalsIgnoreCase("kk") &&
                !lang.equalsIgnoreCase("be") &&
                !lang.equalsIgnoreCase("uk"))
        {
            pages.add(new Page(R.drawable.p1, data.sloEn1));
            pages.add(new Page(R.drawable.p2, data.sloEn2));
            pages.add(new Page(R.drawable.p3, data.sloEn3));
        }
        else{
            pages.add(new Page(R.drawable.p1, data.sloRu1));
            pages.add(new Page(R.drawable.p2, data.sloRu2));
            pages.add(new Page(R.drawable.p3, data.sloRu3));
            policyLink = data.privacyRu;
        }

        // Every dot is reset to the unselected image and then the dot at the page position is
        // highlighted, so the dots container's children are indexed by page position.
        binding.pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public final void onPageSelected(int position) {
                for (int i = 0; i < binding.dots.getChildCount(); i++) {
                    ((ImageView) binding.dots.getChildAt(i)).setImageResource(R.drawable.ff_dun);
                }
                ((ImageView) binding.dots.getChildAt(position)).setImageResource(R.drawable.dse);
            }
        });
        FragmentActivity activity = requireActivity();

        binding.pager.setAdapter(new PageAdapter(activity, pages));
        // Swiping is disabled, so in this code the page changes only through the auto-scroll
        // timer.
        binding.pager.setUserInputEnabled(false);


        binding.next.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivityS activity = (ActivityS) getActivity();
                // enabled (the first-run flag) is set to false and consented gets that same false, so the else branch
                // always stores false for consent.
                Boolean consented = activity.configLoader.enabled = false;
                // A passed check saves consent as true and lets onConfigReady("ACTION1") decide
                // what happens next. Otherwise the saved flags are stored, MainActivity is opened
                // and this activity is finished.
                if (data.checkPassed) {

                            Log.i("runConfig", "check successful");
                            activity.configLoader.consented = true;
                            activity.configLoader.savePreferences();
                            activity.configLoader.onConfigReady("ACTION1", data);

                } else {
                    activity.configLoader.consented = consented;
                    activity.configLoader.savePreferences();
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
            }
        });


        binding.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each click flips the selected state. The next button is enabled only while the
                // checkbox is selected, and it is drawn at alpha 1 when enabled and 0.25 when
                // disabled.
                binding.checkbox.setSelected(!binding.checkbox.isSelected());
                Boolean checked = binding.checkbox.isSelected();
                View button = binding.next;
                float alpha = checked ? 1f : 0.25f;
                button.setAlpha(alpha);
                binding.next.setEnabled(checked);

            }
        });

        // The notification permission is requested, with request code 4587, each time the view is
        // created.
        requestPermission(getActivity());

        Log.i("TEST_", "privacy: " + policyLink);

        // The text after the first "%s" marker, up to the next one, is the link text. For "Read
        // %spolicy%s here", split gives ["Read ", "policy", " here"], so the link is "policy" and
        // the shown text becomes "Read policy here". Text with no marker makes index 1 throw
        // ArrayIndexOutOfBoundsException.
        String url = policyLink.split("%s")[1];
        policyLink = policyLink.replace("%s", "");
        binding.privacy.setText(policyLink);
        TextView privacyView = binding.privacy;
        String[] links = {url};
        // A click on the link calls onConfigReady("ACTION2") with the same data object used by the
        // next button.
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public final boolean handleMessage(Message message) {
                ActivityS act = (ActivityS) getActivity();
                act.configLoader.onConfigReady("ACTION2", data);
                return false;
            }
        };
        Context context = privacyView.getContext();
        // LinkMovementMethod is needed for the ClickableSpan to receive clicks at all.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder(policyLink);
        String link = links[0];
        // indexOf finds the first match, so in the example the span covers positions 5 to 11. If
        // the link text also appears earlier in the sentence, the span lands on that earlier
        // occurrence.
        int start = policyLink.indexOf(link);
        int end = link.length() + start;
        builder.setSpan(new CallbackSpan(link, 0, callback), start, end, 0);
        int color = ContextCompat.getColor(context, R.color.privacy2);
        builder.setSpan(new ForegroundColorSpan(color), start, end, 0);
        privacyView.setText(builder);

        // Инициализация Timer и запуск задачи
        timer = new Timer();
        // The first tick runs after 5000 ms and then every 5000 ms, on the timer's own thread.
        timer.schedule(new AutoScrollTask(this), 5000, 5000);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Stops further auto-scroll ticks; onViewCreated starts a new timer with the next view.
        timer.cancel();
    }

    /**
     * ActivityCompat.requestPermissions hands the result back to the activity's permission
     * callback under request code 4587.
     */
    private static void requestPermission(Activity activity) {
        String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
        ActivityCompat.requestPermissions(activity, permissions, 4587);
    }
}
