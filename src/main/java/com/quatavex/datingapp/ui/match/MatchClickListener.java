package com.quatavex.datingapp.ui.match;

import android.view.View;

import com.quatavex.datingapp.databinding.FragmentMatchesBinding;

import kotlin.jvm.functions.Function1;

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
                ((MatchFragment) secondary).onLikesTabClick((FragmentMatchesBinding) target);
                break;
            case 1:
                ((MatchFragment) secondary).onMatchesTabClick((FragmentMatchesBinding) target);
                break;
            default:
                ((MatchesLikesAdapter.VH) target).handleClick((Function1) secondary);
                break;
        }
    }
}
