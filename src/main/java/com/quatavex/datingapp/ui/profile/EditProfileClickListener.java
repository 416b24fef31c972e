/*
 * Routes a view click to one of four edit-profile fragment handlers. The integer fixed when the
 * listener is built picks the handler, so one class can serve several views.
 */
package com.quatavex.datingapp.ui.profile;

import android.view.View;

public final class EditProfileClickListener implements View.OnClickListener {
    public final EditProfileFrag fragment;
    public final int action;

    public EditProfileClickListener(EditProfileFrag target, int which) {
        action = which;
        fragment = target;
    }

    // Dispatches the click to the fragment handler selected by action.
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                fragment.onMaleClick();
                return;
            }

            case 1: {
                fragment.onFemaleClick();
                return;
            }

            case 2: {
                fragment.onDateClick();
                return;
            }

            // Any action other than 0, 1 or 2, including negative values, falls through to the
            // back handler.
            default: {
                fragment.onBackClick();
            }
        }
    }
}
