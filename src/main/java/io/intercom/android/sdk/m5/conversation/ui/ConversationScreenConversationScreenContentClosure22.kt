/*
 * Shared single-instance callback for a TicketType; the argument is discarded and nothing happens.
 */
package io.intercom.android.sdk.m5.conversation.ui

import io.intercom.android.sdk.blocks.lib.models.TicketType

internal object ConversationScreenConversationScreenContentClosure22 : (TicketType) -> Unit {
    override fun invoke(ticketType: TicketType) = Unit
}
