package com.quatavex.datingapp.ui.auth.reg;

import android.content.ComponentCallbacks;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.quatavex.datingapp.databinding.FragmentRegBinding;

import service.IntentRouter;

/**
 * kind decides both the handler and the casts. Kinds 0 and 1 need a RegFragment context plus a
 * FragmentRegBinding target; every other kind needs an IntentRouter plus an Intent.
 */
public final class RegCompleteDispatcher<T> implements OnCompleteListener<T> {
    public final int kind;
    public final ComponentCallbacks context;
    public final Object target;

    public RegCompleteDispatcher(ComponentCallbacks context, Object target, int kind) {
        this.kind = kind;
        this.context = context;
        this.target = target;
    }

    @Override
    public final void onComplete(Task task) {
        switch (kind) {
            case 0:
                RegFragment fragment = (RegFragment) context;
                fragment.onAuthComplete((FragmentRegBinding) target, task);
                break;
            case 1:
                ((RegFragment) context).onUserSaveSuccess((FragmentRegBinding) target, task);
                break;
            default:
                IntentRouter router = (IntentRouter) context;
                Intent intent = (Intent) target;
                router.route(intent);
                break;
        }
    }

    /**
     * Always builds kind 1. Its arguments run target then context, the reverse of the
     * three-argument constructor.
     */
    public RegCompleteDispatcher(FragmentRegBinding target, RegFragment context) {
        this.kind = 1;
        this.target = target;
        this.context = context;
    }
}
