/*
 * Navigation action from the chat list to the dialogue screen. It carries an optional user id
 * under the "uidP" key. The outer constructor is private, so the companion factory is how
 * instances are built.
 */
package com.quatavex.datingapp.ui.chat

import android.os.Bundle
import androidx.navigation.NavDirections
import com.quatavex.datingapp.R

class ChatFragmentDirections private constructor() {
  data class ActionChatFragmentToDialogueFragment(
    val uidP: String? = null
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_chatFragment_to_dialogueFragment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // A null uidP is still stored under the key.
        result.putString("uidP", this.uidP)
        return result
      }
  }

  companion object {
    fun actionChatFragmentToDialogueFragment(uidP: String? = null): NavDirections =
        ActionChatFragmentToDialogueFragment(uidP)
  }
}
