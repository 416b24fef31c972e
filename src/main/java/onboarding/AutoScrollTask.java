package onboarding;

import androidx.fragment.app.FragmentActivity;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so the pager change is posted to the UI thread. getActivity is null
 * once the fragment is detached, and then the tick does nothing.
 */
public final class AutoScrollTask extends TimerTask {
    private final OnboardingFragment fragment;

    public AutoScrollTask(OnboardingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new AdvanceRunnable(this));
        }
    }

    public static final class AdvanceRunnable implements Runnable {
        public final AutoScrollTask task;

        public AdvanceRunnable(AutoScrollTask task) {
            this.task = task;
        }

        @Override
        public final void run() {
            // cycles through the three pages
            int nextItem = task.fragment.binding.pager.getCurrentItem() + 1;
            // Wraps after the third page, matching the three pages the fragment adds.
            if (nextItem >= 3) {
                nextItem = 0;
            }
            task.fragment.binding.pager.setCurrentItem(nextItem);
        }
    }
}
