/*
 * One method restyles the button from three flags and an optional colour string.
 */
package com.solrito.commentsoldkit.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

// The app's button: filled in its colour when selected, else clear with coloured text, outlined and/or round on demand
class CSButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {

    fun update(isStroked: Boolean, isSelected: Boolean, isRound: Boolean, color: String? = null) {
        // A null colour gives black; Color.parseColor throws IllegalArgumentException on text it
        // can't read.
        val tint = color?.let { Color.parseColor(it) } ?: Color.BLACK
        val density = resources.displayMetrics.density
        this.isSelected = isSelected
        backgroundTintList = ColorStateList.valueOf(if (isSelected) tint else Color.TRANSPARENT)
        setTextColor(if (isSelected) Color.WHITE else tint)
        strokeColor = ColorStateList.valueOf(tint)
        // Sizes are dp scaled to pixels: at density 3.0 the stroke is 6 px and the radius 72 px.
        // The stroke colour is always set, but a width of 0 hides it.
        strokeWidth = if (isStroked) (2 * density).toInt() else 0
        cornerRadius = if (isRound) (24 * density).toInt() else 0
    }
}
