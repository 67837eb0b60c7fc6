/*
 * Carries a title and content string between navigation destinations. It converts to and from a
 * Bundle or a SavedStateHandle under the keys "title" and "content".
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class ShowJsonPayloadFragmentArgs(
  val title: String? = "",
  val content: String? = "",
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("title", this.title)
    result.putString("content", this.content)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("title", this.title)
    result.set("content", this.content)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ShowJsonPayloadFragmentArgs {
      // Setting the class loader before reading lets the bundle unmarshal its values with this
      // class's loader.
      bundle.classLoader = ShowJsonPayloadFragmentArgs::class.java.classLoader
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
      } else {
        __title = ""
      }
      val __content : String?
      if (bundle.containsKey("content")) {
        __content = bundle.getString("content")
      } else {
        __content = ""
      }
      return ShowJsonPayloadFragmentArgs(__title, __content)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ShowJsonPayloadFragmentArgs {
      val __title : String?
      if (savedStateHandle.contains("title")) {
        __title = savedStateHandle["title"]
      } else {
        __title = ""
      }
      val __content : String?
      if (savedStateHandle.contains("content")) {
        __content = savedStateHandle["content"]
      } else {
        __content = ""
      }
      return ShowJsonPayloadFragmentArgs(__title, __content)
    }
  }
}
