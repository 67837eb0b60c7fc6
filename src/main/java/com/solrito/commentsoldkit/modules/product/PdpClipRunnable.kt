package com.solrito.commentsoldkit.modules.product

import android.view.View
import com.solrito.commentsoldkit.R

/**
 * Runs once the product's pop clip is ready and the shop's launch delay has passed: shows the clip card large and
 * playing, and starts timing the view. The shopper's first touch elsewhere on the page makes the card small.
 */
class PdpClipRunnable(private val activity: ProductActivity) : Runnable {

    override fun run() {
        val clipView = activity.findViewById<View>(R.id.product_clip_view) ?: return
        if (activity.isFinishing || clipView.visibility == View.VISIBLE) return
        clipView.visibility = View.VISIBLE
        activity.exoPlayerHelper?.resumePlayer()
        activity.startTime = System.currentTimeMillis()
        activity.findViewById<View>(R.id.overall_view)?.setOnTouchListener { view, _ ->
            activity.toggleClipViewSize()
            view.setOnTouchListener(null)
            false
        }
    }
}
