package com.quatavex.datingapp.ui.auth.login;

import android.view.View;

/**
 * Routes clicks for one LogInFragment: kind 0 goes to sign-up, 1 to forgot-password, and any other
 * value to back.
 */
public final class LoginClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final LogInFragment target;

    public LoginClickDispatcher(LogInFragment logInFragment, int i) {
        this.kind = i;
        this.target = logInFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LogInFragment.onSignUpClick(target, view);
                break;
            case 1:
                LogInFragment.onForgotPasswordClick(target, view);
                break;
            default:
                LogInFragment.onBackClick(target, view);
                break;
        }
    }
}
