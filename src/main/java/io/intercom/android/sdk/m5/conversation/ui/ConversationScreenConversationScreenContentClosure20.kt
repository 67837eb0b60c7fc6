/*
 * Shared single-instance callback with no arguments; calling it does nothing.
 */
package io.intercom.android.sdk.m5.conversation.ui

internal object ConversationScreenConversationScreenContentClosure20 : () -> Unit {
    override fun invoke() = Unit
}
