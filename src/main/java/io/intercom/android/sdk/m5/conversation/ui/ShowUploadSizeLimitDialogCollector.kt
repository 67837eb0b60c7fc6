/*
 * Collects conversation UI effects and reacts only to the upload-size-limit effect, storing a
 * shown flag paired with the limit text.
 */
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.runtime.MutableState
import io.intercom.android.sdk.m5.conversation.states.ConversationUiEffect
import kotlinx.coroutines.flow.FlowCollector

internal class ShowUploadSizeLimitDialogCollector(private val showUploadSizeLimitDialog: MutableState<Pair<Boolean, String>>) : FlowCollector<ConversationUiEffect> {
    override suspend fun emit(uiEffect: ConversationUiEffect) {
        // Other effects pass through without changing the state.
        if (uiEffect is ConversationUiEffect.ShowUploadSizeLimitDialog) {
            showUploadSizeLimitDialog.value = true to uiEffect.uploadSizeLimitMB
        }
    }
}
