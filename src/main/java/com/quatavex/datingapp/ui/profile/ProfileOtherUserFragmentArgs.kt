/*
 * Converts the single optional pUid argument between this data class and either a Bundle or a
 * SavedStateHandle, using the key "pUid" in every direction.
 */
package com.quatavex.datingapp.ui.profile

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ProfileOtherUserFragmentArgs(
  val pUid: String? = null
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("pUid", this.pUid)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("pUid", this.pUid)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ProfileOtherUserFragmentArgs {
      // Sets the class loader before reading, so the Bundle unparcels its contents with this app's
      // classes.
      bundle.classLoader = ProfileOtherUserFragmentArgs::class.java.classLoader
      val __pUid : String?
      if (bundle.containsKey("pUid")) {
        __pUid = bundle.getString("pUid")
      } else {
        __pUid = null
      }
      return ProfileOtherUserFragmentArgs(__pUid)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ProfileOtherUserFragmentArgs {
      val __pUid : String?
      if (savedStateHandle.contains("pUid")) {
        __pUid = savedStateHandle["pUid"]
      } else {
        __pUid = null
      }
      return ProfileOtherUserFragmentArgs(__pUid)
    }
  }
}
