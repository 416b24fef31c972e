package com.quatavex.datingapp.ui.match;

import android.view.View;

import binding.FragmentMatchesBinding;

import app.query.ListItemHolder;

/**
 * Kinds 0 and 1 switch tabs and need a FragmentMatchesBinding plus a MatchFragment. Any other kind
 * treats target as a MatchesLikesAdapter.VH and secondary as its ListItemHolder.
 */
public final class MatchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object secondary;

    public MatchClickListener(int kind, Object target, Object secondary) {
        this.kind = kind;
        this.target = target;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                MatchFragment$onStart$1.onLikesTabClick((FragmentMatchesBinding) target, (MatchFragment) secondary, view);
                break;
            case 1:
                MatchFragment$onStart$1.onMatchesTabClick((FragmentMatchesBinding) target, (MatchFragment) secondary, view);
                break;
            default:
                MatchesLikesAdapter.VH.handleClick((MatchesLikesAdapter.VH) target, (ListItemHolder) secondary, view);
                break;
        }
    }
}
