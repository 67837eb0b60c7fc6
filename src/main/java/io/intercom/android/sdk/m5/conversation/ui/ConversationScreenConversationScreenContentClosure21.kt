/*
 * Shared single-instance callback for a HeaderMenuItem; the menu item passed in is ignored.
 */
package io.intercom.android.sdk.m5.conversation.ui

import io.intercom.android.sdk.m5.conversation.states.HeaderMenuItem

internal object ConversationScreenConversationScreenContentClosure21 : (HeaderMenuItem) -> Unit {
    override fun invoke(menuItem: HeaderMenuItem) = Unit
}
