/*
 * Wraps the home-screen start-conversation callback, forwarding each call unchanged.
 */
package io.intercom.android.sdk.m5.conversation.ui

internal class StartConversationFromHomeAction(
    private val startConversationFromHome: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        startConversationFromHome()
    }
}
