// Stand-in for com.vlonjatg.progressactivity (not served by the registry): a RelativeLayout that
// shows its own content, a loading spinner or an error message, as ActivityPastOrdersBinding and
// WaitlistFeedFragment use it.
package com.vlonjatg.progressactivity

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

open class ProgressRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs)
