/*
 * A MaterialTextView with nothing added; @JvmOverloads gives it one- and two-argument
 * constructors.
 */
package com.solrito.commentsoldkit.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textview.MaterialTextView

class CSTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialTextView(context, attrs)
