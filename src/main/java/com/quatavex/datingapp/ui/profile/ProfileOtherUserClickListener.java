/*
 * Routes a view click on another user's profile screen to one of four fragment handlers. The
 * integer given when the listener is created picks the handler, so one class serves several
 * controls.
 */
package com.quatavex.datingapp.ui.profile;

import android.view.View;

public final class ProfileOtherUserClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileOtherUserFragment fragment;

    public ProfileOtherUserClickListener(ProfileOtherUserFragment target, int which) {
        this.action = which;
        this.fragment = target;
    }

    // Dispatches the click to the fragment handler selected by action.
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                fragment.onCancelUserClick();
                return;
            }

            case 1: {
                fragment.onLikeUserClick();
                return;
            }

            case 2: {
                fragment.onGoToChatClick();
                return;
            }

            // Action values other than 0, 1 and 2 all go to the back handler.
            default: {
                fragment.onBackClick();
            }
        }
    }
}
