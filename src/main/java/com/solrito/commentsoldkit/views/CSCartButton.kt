/*
 * A FrameLayout showing a fixed icon with a count badge over its top-end corner.
 */
package com.solrito.commentsoldkit.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

// The cart button of a toolbar, with a badge counting the items in the bag
class CSCartButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val badge = TextView(context)

    init {
        addView(ImageView(context).apply { setImageResource(android.R.drawable.ic_menu_agenda) })
        // Added after the icon, so FrameLayout draws it over the icon.
        addView(badge, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        badge.visibility = View.GONE
    }

    /**
     * Zero or a negative count hides the badge, though its text still changes; 3 shows "3".
     */
    fun setBadge(count: Int) {
        badge.text = count.toString()
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
