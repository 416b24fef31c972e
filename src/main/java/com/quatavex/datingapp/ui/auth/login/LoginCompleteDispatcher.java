package com.quatavex.datingapp.ui.auth.login;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.ScheduledFuture;

import service.IntentHelper;
import service.TaskCompletionHelpers;

/**
 * One listener type serves several completion callbacks: kind picks the branch, and target must be
 * the type that branch casts to, or the callback throws ClassCastException.
 */
public final class LoginCompleteDispatcher<T> implements OnCompleteListener<T> {
    public final int kind;
    public final Object target;

    @Override
    public final void onComplete(Task task) {
        switch (kind) {
            case 0:
                LogInFragment.onSignInComplete((LogInFragment) target, task);
                break;
            case 1:
                IntentHelper.handle((Intent) target);
                break;
            case 2:
                TaskCompletionHelpers.TaskResultHolder holder = (TaskCompletionHelpers.TaskResultHolder) target;
                holder.completionSource.trySetResult(null);
                break;
            // Any kind other than 0 to 2 lands here, so target must be a ScheduledFuture;
            // cancel(false) will not interrupt a run already in progress.
            default:
                ((ScheduledFuture) target).cancel(false);
                break;
        }
    }

    public LoginCompleteDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
