/*
 * Builds the navigation action from the finder screen to the dialogue screen and carries an
 * optional uidP string as its only argument.
 */
package com.quatavex.datingapp.ui.finder

import android.os.Bundle
import androidx.navigation.NavDirections
import com.quatavex.datingapp.R

class FinderFragmentDirections private constructor() {

    companion object {
        fun actionFinderFragmentToDialogueFragment(uidP: String? = null
        ): NavDirections = ActionFinderFragmentToDialogueFragment(uidP)
    }
    data class ActionFinderFragmentToDialogueFragment(val uidP: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_finderFragment_to_dialogueFragment

        /**
         * A null uidP is still stored under the "uidP" key, so the destination finds the key with
         * a null value.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("uidP",this.uidP)
                return result
            }
    }
}
