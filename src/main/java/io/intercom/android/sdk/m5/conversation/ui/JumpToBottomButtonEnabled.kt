/*
 * Returns true once the scroll position is over 50 pixels short of its maximum.
 */
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.foundation.ScrollState

internal class JumpToBottomButtonEnabled(
    private val scrollState: ScrollState
) : () -> Boolean {
    override fun invoke(): Boolean = scrollState.maxValue - scrollState.value > 50
}
