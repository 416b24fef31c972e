package com.quatavex.datingapp.ui.chat;

import android.view.View;

import binding.DialogueHolder;

/**
 * kind 0 shows the report box and every other kind hides it, so the open and close controls share
 * this class.
 */
public final class DialogueClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final DialogueHolder target;

    public DialogueClickDispatcher(DialogueHolder dialogueHolder, int i) {
        this.kind = i;
        this.target = dialogueHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                DialogueFragment.showReportBox(target, view);
                break;
            default:
                DialogueFragment.hideReportBox(target, view);
                break;
        }
    }
}
