/*
 * Builds the navigation action from the match screen to another user's profile screen.
 * MatchFragment creates it with the tapped user's uid as pUid.
 */
package com.quatavex.datingapp.ui.match

import android.os.Bundle
import androidx.navigation.NavDirections
import com.quatavex.datingapp.R

class MatchFragmentDirections private constructor() {
    companion object {
        fun actionMatchFragmentToProfileOtherUserFragment(pUid: String? = null
        ): NavDirections = ActionMatchFragmentToProfileOtherUserFragment(pUid)
    }

    data class ActionMatchFragmentToProfileOtherUserFragment(val pUid: String? = null
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_matchFragment_to_profileOtherUserFragment

        /**
         * The Bundle holds a single "pUid" entry, which is stored even when pUid is null.
         */
        override fun getArguments(): Bundle {
                val result = Bundle()
                result.putString("pUid",this.pUid)
                return result
            }
    }
}
