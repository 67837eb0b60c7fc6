/*
 * Shared single-instance callback that takes a string and ignores it.
 */
package io.intercom.android.sdk.m5.conversation.ui

internal object ConversationScreenConversationScreenClosure : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
