// Stand-in for com.vlonjatg.progressactivity (not served by the registry): a RelativeLayout that
// shows its own content, a loading spinner or an error message, as ActivityPastOrdersBinding and
// WaitlistFeedFragment use it.
package com.vlonjatg.progressactivity

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

open class ProgressRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private var errorView: LinearLayout? = null
    private val hiddenContent = mutableListOf<View>()

    // The layout's own children again, without the error
    fun showContent() {
        errorView?.visibility = View.GONE
        hiddenContent.forEach { it.visibility = View.VISIBLE }
        hiddenContent.clear()
    }

    // An error in place of the content: icon, title, description and a button that does what the caller says
    fun showError(icon: Drawable?, title: String, description: String, buttonText: String, buttonClickListener: View.OnClickListener) {
        val error = errorView ?: LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }.also {
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            errorView = it
        }
        error.removeAllViews()
        icon?.let { error.addView(ImageView(context).apply { setImageDrawable(it) }) }
        error.addView(TextView(context).apply { text = title })
        error.addView(TextView(context).apply { text = description })
        error.addView(Button(context).apply {
            text = buttonText
            setOnClickListener(buttonClickListener)
        })
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child !== error && child.visibility == View.VISIBLE) {
                child.visibility = View.GONE
                hiddenContent += child
            }
        }
        error.visibility = View.VISIBLE
    }
}
