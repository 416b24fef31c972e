/*
 * Routes a failed config fetch to the callback's showError, which shows a toast with the exception
 * and finishes the activity.
 */
package app.geo;

import com.google.android.gms.tasks.OnFailureListener;

public final class ConfigFailureListener implements OnFailureListener {
    public final ConfigCallback callback;

    public ConfigFailureListener(ConfigCallbackImpl configCallbackImpl) {
        this.callback = configCallbackImpl;
    }

    @Override
    public final void onFailure(Exception e) {
        ((ConfigCallbackImpl) this.callback).showError(e);
    }
}
