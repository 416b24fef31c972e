package com.quatavex.datingapp.ui.profile;

import android.view.View;

import handler.SaveHandler;

public final class EditProfileActionClickListener implements View.OnClickListener {
    public final EditProfileFrag fragment;
    public final SaveHandler handler;

    /**
     * The handler comes first and the fragment second, so swapping the arguments will not compile.
     */
    public EditProfileActionClickListener(SaveHandler target, EditProfileFrag target_) {
        fragment = target_;
        handler = target;
    }

    @Override
    public final void onClick(View view) {
        EditProfileFrag.onSaveClick(fragment, handler, view);
    }

}
