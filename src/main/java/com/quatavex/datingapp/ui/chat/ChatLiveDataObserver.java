package com.quatavex.datingapp.ui.chat;

import androidx.lifecycle.Observer;

import com.quatavex.datingapp.ui.finder.FinderFragment;

import app.query.ListItemHolder;

/**
 * One observer type for several LiveData streams across chat and finder screens. kind picks the
 * forwarder, and the value is passed on uncast.
 */
public final class ChatLiveDataObserver implements Observer {
    public final int kind;
    public final ListItemHolder target;

    public ChatLiveDataObserver(int i, ListItemHolder listItemHolder) {
        this.kind = i;
        this.target = listItemHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                ChatFragment.forwardLoadData0(target, obj);
                break;
            case 1:
                ChatFragment.forwardLoadData1(target, obj);
                break;
            case 2:
                DialogueFragment.forwardMessagesUpdate(target, obj);
                break;
            case 3:
                DialogueFragment.forwardPotentialUserUpdate(target, obj);
                break;
            // Kinds other than 0 to 3 go to FinderFragment.
            default:
                FinderFragment.invokeLambda(target, obj);
                break;
        }
    }
}
