package io.intercom.android.sdk.m5.conversation.ui

internal object ConversationScreenNewConversationScreenContentPreviewClosure1x1x1 : () -> Unit {
    override fun invoke() = Unit
}
