package com.quatavex.datingapp.ui.auth.reg;

import android.view.View;

/**
 * Maps kinds 0 to 5 onto RegFragment handlers. Any other value, including negatives, falls through
 * to dialog cancel.
 */
public final class RegClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final RegFragment target;

    public RegClickDispatcher(RegFragment regFragment, int i) {
        this.kind = i;
        this.target = regFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                target.onLogInClick();
                break;
            case 1:
                target.onDateClick();
                break;
            case 2:
                target.onSubmitClick();
                break;
            case 3:
                target.onMaleClick();
                break;
            case 4:
                target.onFemaleClick();
                break;
            // Accept is only reached with exactly 5; every unlisted kind cancels instead.
            case 5:
                target.onDialogAccept();
                break;
            default:
                target.onDialogCancel();
                break;
        }
    }
}
