/*
 * Wraps the view model's network-message dismissal as a no-argument callback that forwards each
 * call unchanged.
 */
package io.intercom.android.sdk.m5.conversation.ui

import io.intercom.android.sdk.m5.conversation.ConversationViewModel

internal class DismissNetworkMessage(private val conversationViewModel: ConversationViewModel) : () -> Unit {
    override fun invoke() = conversationViewModel.onNetworkMessageDismissed()
}
