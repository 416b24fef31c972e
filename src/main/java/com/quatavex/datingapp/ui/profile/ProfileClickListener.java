/*
 * Routes a view click to one of four profile fragment handlers. The integer passed at construction
 * fixes which one, so a single class can back several buttons.
 */
package com.quatavex.datingapp.ui.profile;

import android.view.View;

public final class ProfileClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileFragment fragment;

    public ProfileClickListener(ProfileFragment target, int which) {
        this.action = which;
        this.fragment = target;
    }

    // Dispatches the click to the fragment handler selected by action.
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                fragment.onLogoutClick();
                return;
            }

            case 1: {
                fragment.onEditProfileClick();
                return;
            }

            case 2: {
                fragment.onPickPhotoClick();
                return;
            }

            // Every action outside 0 to 2, for example 3 or -1, triggers the change-photo handler.
            default: {
                fragment.onChangePhotoClick();
            }
        }
    }

}
