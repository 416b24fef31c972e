package com.quatavex.datingapp.ui.chat;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.quatavex.datingapp.databinding.FragmentDialogueBinding;

/**
 * kind 0 shows the report box and every other kind hides it, so the open and close controls share
 * this class.
 */
public final class DialogueClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final FragmentDialogueBinding target;

    public DialogueClickDispatcher(FragmentDialogueBinding dialogueHolder, int i) {
        this.kind = i;
        this.target = dialogueHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FragmentManager.<DialogueFragment>findFragment(target.getRoot()).showReportBox(target);
                break;
            default:
                FragmentManager.<DialogueFragment>findFragment(target.getRoot()).hideReportBox(target);
                break;
        }
    }
}
