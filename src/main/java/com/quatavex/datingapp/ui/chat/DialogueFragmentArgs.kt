/*
 * Carries one optional string argument, uidP, between navigation destinations by writing it to and
 * reading it from a Bundle or a SavedStateHandle under the same "uidP" key. The companion
 * factories fall back to null when the key is missing, so a round trip through either container
 * gives back an equal instance.
 */
package com.quatavex.datingapp.ui.chat

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DialogueFragmentArgs(
  val uidP: String? = null
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("uidP", this.uidP)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("uidP", this.uidP)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DialogueFragmentArgs {
      bundle.classLoader = DialogueFragmentArgs::class.java.classLoader
      // A missing key and a key stored with a null value both end as a null uidP.
      val __uidP : String?
      if (bundle.containsKey("uidP")) {
        __uidP = bundle.getString("uidP")
      } else {
        __uidP = null
      }
      return DialogueFragmentArgs(__uidP)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DialogueFragmentArgs {
      val __uidP : String?
      if (savedStateHandle.contains("uidP")) {
        __uidP = savedStateHandle["uidP"]
      } else {
        __uidP = null
      }
      return DialogueFragmentArgs(__uidP)
    }
  }
}
