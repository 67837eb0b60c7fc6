/*
 * Shared single-instance callback taking a string; calling it just returns Unit.
 */
package io.intercom.android.sdk.m5.conversation.ui

internal object ConversationScreenConversationScreenContentClosure25 : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
