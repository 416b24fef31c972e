/*
 * Builds the argument-free navigation action from the profile screen to the edit-profile screen;
 * the private constructor leaves the companion as the only entry point.
 */
package com.quatavex.datingapp.ui.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quatavex.datingapp.R

@Suppress("SpellCheckingInspection")
public class ProfileFragmentDirections private constructor() {
    public companion object {
        public fun actionProfileFragmentToEditProfileFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_profileFragment_to_editProfileFragment)
    }
}
