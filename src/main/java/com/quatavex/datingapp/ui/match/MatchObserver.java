package com.quatavex.datingapp.ui.match;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * kind 0 forwards matches updates and every other kind forwards likes updates. The data is passed
 * on uncast.
 */
public final class MatchObserver implements Observer {
    public final int kind;
    public final Function1 target;

    public MatchObserver(int kind, Function1 target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object data) {
        switch (kind) {
            case 0:
                target.invoke(data);
                break;
            default:
                target.invoke(data);
                break;
        }
    }
}
