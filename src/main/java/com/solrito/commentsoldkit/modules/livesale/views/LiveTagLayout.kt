package com.solrito.commentsoldkit.modules.livesale.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

// The tag over the video: its first child says the sale is live, its second that it is a replay
class LiveTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    fun flipToLiveLayout() {
        displayedChild = 0
    }

    fun flipToReplayLayout() {
        displayedChild = 1
    }
}
