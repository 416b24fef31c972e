/*
 * Builds the navigation action from this profile to the dialogue screen: the factory wraps an
 * optional uidP, which getArguments stores under "uidP" alongside the fixed action id from the
 * navigation graph.
 */
package com.quatavex.datingapp.ui.profile

import android.os.Bundle
import androidx.navigation.NavDirections
import com.quatavex.datingapp.R

class ProfileOtherUserFragmentDirections private constructor() {
  data class ActionProfileOtherUserFragmentToDialogueFragment(
    val uidP: String? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_profileOtherUserFragment_to_dialogueFragment

    override fun getArguments(): Bundle {
      @Suppress("CAST_NEVER_SUCCEEDS")
        val result = Bundle()
        result.putString("uidP", this.uidP)
        return result
      }
  }

  companion object {
    fun actionProfileOtherUserFragmentToDialogueFragment(uidP: String? = null): NavDirections =
        ActionProfileOtherUserFragmentToDialogueFragment(uidP)
  }
}
