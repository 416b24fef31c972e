/*
 * Supplies the argument-free navigation action that moves from the registration screen to the
 * log-in screen.
 */
package com.quatavex.datingapp.ui.auth.reg

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.quatavex.datingapp.R

class RegFragmentDirections private constructor() {
    companion object {
        fun actionRegFragmentToLogInFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_regFragment_to_logInFragment)
    }
}
