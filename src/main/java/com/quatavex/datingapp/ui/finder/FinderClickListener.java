package com.quatavex.datingapp.ui.finder;

import android.view.View;

import java.util.List;

import com.quatavex.datingapp.databinding.FragmentFinderBinding;

public final class FinderClickListener implements View.OnClickListener {
    public final int kind;
    public final FinderFragment fragment;
    public final List items;
    public final FragmentFinderBinding presenter;

    /**
     * List-second order builds kind 1, and presenter-first order builds kind 0. Both pass
     * presenter, items and fragment on in the same order.
     */
    public FinderClickListener(FinderFragment finderFragment, List list, FragmentFinderBinding presenter) {
        this.kind = 1;
        this.fragment = finderFragment;
        this.items = list;
        this.presenter = presenter;
    }

    public FinderClickListener(FragmentFinderBinding presenter, List items, FinderFragment fragment) {
        this.kind = 0;
        this.presenter = presenter;
        this.items = items;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FinderFragment.onCardClick(presenter, items, fragment, view);
                break;
            default:
                FinderFragment.onLikeClick(presenter, items, fragment, view);
                break;
        }
    }
}
