package com.quatavex.datingapp.ui.chat;

import androidx.lifecycle.Observer;

import com.quatavex.datingapp.ui.finder.FinderFragment;

import kotlin.jvm.functions.Function1;

/**
 * One observer type for several LiveData streams across chat and finder screens. kind picks the
 * forwarder, and the value is passed on uncast.
 */
public final class ChatLiveDataObserver implements Observer {
    public final int kind;
    public final Function1 target;

    public ChatLiveDataObserver(int i, Function1 listItemHolder) {
        this.kind = i;
        this.target = listItemHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (kind) {
            case 0:
                target.invoke(obj);
                break;
            case 1:
                target.invoke(obj);
                break;
            case 2:
                target.invoke(obj);
                break;
            case 3:
                target.invoke(obj);
                break;
            // Kinds other than 0 to 3 go to FinderFragment.
            default:
                target.invoke(obj);
                break;
        }
    }
}
