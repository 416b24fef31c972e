package com.quatavex.datingapp.ui.chat;

import android.view.View;

import com.quatavex.datingapp.databinding.FragmentDialogueBinding;

import kotlin.Pair;

public final class DialogueActionClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentDialogueBinding target;
    public final DialogueFragment fragment;

    /**
     * Fragment-first argument order builds kind 0, the submit-report listener.
     */
    public DialogueActionClickListener(DialogueFragment dialogueFragment, FragmentDialogueBinding dialogueHolder) {
        this.kind = 0;
        this.fragment = dialogueFragment;
        this.target = dialogueHolder;
    }

    /**
     * Holder-first order builds kind 1, the send-message listener. Swapping the arguments changes
     * the behaviour without any compile error.
     */
    public DialogueActionClickListener(FragmentDialogueBinding dialogueHolder, DialogueFragment dialogueFragment) {
        this.kind = 1;
        this.target = dialogueHolder;
        this.fragment = dialogueFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.submitReport(new Pair<>(target, fragment));
                break;
            default:
                fragment.sendMessageClick(new Pair<>(target, fragment));
                break;
        }
    }
}
