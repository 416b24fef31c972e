/*
 * Forwards a view click to the edit-profile fragment's save handler, passing along the binding
 * captured at construction.
 */
package com.quatavex.datingapp.ui.profile;

import android.view.View;

import com.quatavex.datingapp.databinding.FragmentEditProfileBinding;

public final class EditProfileActionClickListener implements View.OnClickListener {
    public final EditProfileFrag fragment;
    public final FragmentEditProfileBinding handler;

    /**
     * Argument order is binding first and fragment second, the reverse of the field declarations.
     */
    public EditProfileActionClickListener(FragmentEditProfileBinding target, EditProfileFrag target_) {
        fragment = target_;
        handler = target;
    }

    @Override
    public final void onClick(View view) {
        fragment.onSaveClick(handler);
    }

}
