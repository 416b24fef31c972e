package com.quatavex.datingapp.ui.match;

import androidx.lifecycle.Observer;

import app.query.ListItemHolder;

/**
 * kind 0 forwards matches updates and every other kind forwards likes updates. The data is passed
 * on uncast.
 */
public final class MatchObserver implements Observer {
    public final int kind;
    public final ListItemHolder target;

    public MatchObserver(int kind, ListItemHolder target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object data) {
        switch (kind) {
            case 0:
                MatchFragment$onStart$1.onMatchesChanged(target, data);
                break;
            default:
                MatchFragment$onStart$1.onLikesChanged(target, data);
                break;
        }
    }
}
