/*
 * Shows a centered label with a round thumb at its start that the user drags sideways. A touch
 * counts only if it starts at or left of the thumb's right edge. While the finger moves, the thumb
 * follows it, kept between 0 and maxTranslation. On release at 90% of the track or more, the thumb
 * snaps to the end, finished is set and the listener is called. A release short of that animates
 * the thumb back to 0. Once finished, touches are ignored until reset() clears the flag.
 */
package com.solrito.commentsoldkit.views.slideToUnlock

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

// A slider the shopper drags to the end to confirm (pay, authorize); it stays at the end until reset()
class CSSlideToUnlock @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val label = TextView(context).apply { gravity = Gravity.CENTER }
    private val thumb = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.DKGRAY)
        }
    }
    private var listener: CSSlideToUnlockListener? = null
    private var finished = false

    var text: CharSequence
        get() = label.text
        set(value) {
            label.text = value
        }

    init {
        // 48 dp in pixels, used as both the label's height and the thumb's width and height.
        val thumbSize = (48 * resources.displayMetrics.density).toInt()
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, thumbSize, Gravity.CENTER_VERTICAL))
        addView(thumb, LayoutParams(thumbSize, thumbSize, Gravity.CENTER_VERTICAL or Gravity.START))
    }

    fun setOnSlideToUnlockListener(listener: CSSlideToUnlockListener) {
        this.listener = listener
    }

    fun reset() {
        finished = false
        // Stops any return animation still running, which would otherwise keep moving the thumb
        // after it has been put back at 0.
        thumb.animate().cancel()
        thumb.translationX = 0f
    }

    /**
     * Is 0 before layout, when width is still 0, so coerceIn below keeps the thumb at 0 and an
     * unmeasured view cannot finish.
     */
    private val maxTranslation: Float
        get() = (width - thumb.width).coerceAtLeast(0).toFloat()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed, so after a finish or while disabled no
        // later MOVE or UP reaches this view.
        if (finished || !isEnabled) return false
        // the slide starts on the thumb: a tap elsewhere moves nothing
        if (event.actionMasked == MotionEvent.ACTION_DOWN && event.x > thumb.translationX + thumb.width) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Centers the thumb under the finger, e.g. with a 48 px thumb, x = 100 gives 76,
                // clamped to the track.
                thumb.translationX = (event.x - thumb.width / 2f).coerceIn(0f, maxTranslation)
            }
            MotionEvent.ACTION_UP -> {
                thumb.translationX = (event.x - thumb.width / 2f).coerceIn(0f, maxTranslation)
                // With a width of 348 and a 48 px thumb, the track is 300 and a release at 270 or
                // more finishes; the maxTranslation > 0 check keeps a zero-width track from
                // finishing.
                if (maxTranslation > 0 && thumb.translationX >= maxTranslation * 0.9f) {
                    thumb.translationX = maxTranslation
                    finished = true
                    listener?.onSlideFinished()
                } else {
                    thumb.animate().translationX(0f).start()
                }
            }
            // A cancelled gesture never finishes and returns the thumb like a short release.
            MotionEvent.ACTION_CANCEL -> thumb.animate().translationX(0f).start()
        }
        return true
    }
}
