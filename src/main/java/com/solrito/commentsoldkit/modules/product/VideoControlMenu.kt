/*
 * Lays out a tag label and two image buttons in a row, and keeps its own play and mute flags. A
 * tap flips the flag, swaps the icon, then tells the listener the new value. setPlaying and
 * setMuted let the owner sync icons from outside without notifying anyone. It starts stopped and
 * muted.
 */
package com.solrito.commentsoldkit.modules.product

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.solrito.commentsoldkit.R

// The product page's video controls over the banner: play/stop and mute, beside the shop-the-look or featured-live tag
class VideoControlMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface VideoControlMenuListener {
        fun mutePressed(isMuted: Boolean)
        fun playbackPressed(isPlaying: Boolean)
    }

    private val tagView = TextView(context)
    private val playButton = ImageButton(context)
    private val muteButton = ImageButton(context)
    private var listener: VideoControlMenuListener? = null
    /**
     * These flags change only through setPlaying and setMuted, which keeps each icon in step with
     * its flag.
     */
    private var isPlaying = false
    private var isMuted = true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(tagView)
        addView(playButton)
        addView(muteButton)
        playButton.setOnClickListener {
            // The flag flips before the listener call, so playbackPressed gets the new state: a
            // tap while stopped sends true.
            setPlaying(!isPlaying)
            listener?.playbackPressed(isPlaying)
        }
        muteButton.setOnClickListener {
            setMuted(!isMuted)
            listener?.mutePressed(isMuted)
        }
        setPlaying(false)
        setMuted(true)
    }

    fun setVideoControlMenuListener(listener: VideoControlMenuListener) {
        this.listener = listener
    }

    fun showShopTheLookTag(title: String) {
        tagView.text = title
    }

    fun showFeaturedLiveTag() {
        tagView.setText(R.string.featured_live)
    }

    fun setPlaying(playing: Boolean) {
        isPlaying = playing
        playButton.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }

    fun setMuted(muted: Boolean) {
        isMuted = muted
        muteButton.setImageResource(if (muted) android.R.drawable.ic_lock_silent_mode else android.R.drawable.ic_lock_silent_mode_off)
    }
}
