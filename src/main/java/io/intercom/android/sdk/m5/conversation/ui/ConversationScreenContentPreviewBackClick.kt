/*
 * Does nothing when invoked, so it can serve as an empty () -> Unit callback.
 */
package io.intercom.android.sdk.m5.conversation.ui

internal object ConversationScreenContentPreviewBackClick : () -> Unit {
    override fun invoke() = Unit
}
