package com.quatavex.datingapp.ui.chat;

import android.view.View;

import binding.DialogueHolder;

public final class DialogueActionClickListener implements View.OnClickListener {
    public final int kind;
    public final DialogueHolder target;
    public final DialogueFragment fragment;

    /**
     * Fragment-first argument order builds kind 0, the submit-report listener.
     */
    public DialogueActionClickListener(DialogueFragment dialogueFragment, DialogueHolder dialogueHolder) {
        this.kind = 0;
        this.fragment = dialogueFragment;
        this.target = dialogueHolder;
    }

    /**
     * Holder-first order builds kind 1, the send-message listener. Swapping the arguments changes
     * the behaviour without any compile error.
     */
    public DialogueActionClickListener(DialogueHolder dialogueHolder, DialogueFragment dialogueFragment) {
        this.kind = 1;
        this.target = dialogueHolder;
        this.fragment = dialogueFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                DialogueFragment.submitReport(target, fragment, view);
                break;
            default:
                DialogueFragment.sendMessageClick(target, fragment, view);
                break;
        }
    }
}
