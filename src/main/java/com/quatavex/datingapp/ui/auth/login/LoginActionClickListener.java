package com.quatavex.datingapp.ui.auth.login;

import android.view.View;
import android.widget.TextView;

import com.quatavex.datingapp.ui.chat.ChatAdapter;
import com.quatavex.datingapp.ui.chat.DialogueFragment;

import com.quatavex.datingapp.databinding.FragmentLogInBinding;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * Shared by three screens. kind fixes how target and secondary are cast, so a mismatched pair only
 * fails when the view is clicked, not when the listener is built.
 */
public final class LoginActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object secondary;

    public LoginActionClickListener(int kind, Object target, Object secondary) {
        this.kind = kind;
        this.target = target;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LogInFragment.onLogInClick((FragmentLogInBinding) target, (LogInFragment) secondary, view);
                break;
            case 1:
                ((ChatAdapter.VH) target).onItemClick((Function1) secondary);
                break;
            // Every kind except 0 and 1 expects a DialogueFragment plus a TextView.
            default:
                ((DialogueFragment) target).toggleReportSelection(new Pair<>(((DialogueFragment) target).getBinding(), (DialogueFragment) target), (TextView) secondary);
                break;
        }
    }
}
