// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.conversation.states.ConversationUiEffect.
package io.intercom.android.sdk.m5.conversation.states

sealed interface ConversationUiEffect {
    data class ShowUploadSizeLimitDialog(val uploadSizeLimitMB: String) : ConversationUiEffect
}
