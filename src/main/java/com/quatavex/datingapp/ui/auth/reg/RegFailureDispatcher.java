package com.quatavex.datingapp.ui.auth.reg;

import com.google.android.gms.tasks.OnFailureListener;

import androidx.fragment.app.FragmentManager;

import com.quatavex.datingapp.databinding.FragmentRegBinding;

/**
 * kind 0 reports a registration failure; any other kind reports a user-save failure. Both get the
 * same binding.
 */
public final class RegFailureDispatcher implements OnFailureListener {
    public final int kind;
    public final FragmentRegBinding target;

    public RegFailureDispatcher(FragmentRegBinding fragmentRegBinding, int i) {
        this.kind = i;
        this.target = fragmentRegBinding;
    }

    @Override
    public final void onFailure(Exception exc) {
        switch (kind) {
            case 0:
                FragmentManager.<RegFragment>findFragment(target.getRoot()).onRegUserFailure(target, exc);
                break;
            default:
                FragmentManager.<RegFragment>findFragment(target.getRoot()).onUserSaveFailure(target, exc);
                break;
        }
    }
}
