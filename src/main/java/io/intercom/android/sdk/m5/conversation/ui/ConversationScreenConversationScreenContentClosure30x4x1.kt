package io.intercom.android.sdk.m5.conversation.ui

internal class ConversationScreenConversationScreenContentClosure30x4x1(
    private val startConversationFromHome: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        startConversationFromHome()
    }
}
