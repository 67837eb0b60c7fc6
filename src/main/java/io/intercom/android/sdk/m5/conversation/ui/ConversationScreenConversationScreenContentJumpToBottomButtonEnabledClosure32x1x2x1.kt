package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.foundation.ScrollState

internal class ConversationScreenConversationScreenContentJumpToBottomButtonEnabledClosure32x1x2x1(
    private val scrollState: ScrollState
) : () -> Boolean {
    override fun invoke(): Boolean = scrollState.maxValue - scrollState.value > 50
}
