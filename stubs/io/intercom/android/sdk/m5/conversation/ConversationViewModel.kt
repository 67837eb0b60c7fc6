// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.conversation.ConversationViewModel
// (its network message, which the conversation screen shows until it is dismissed).
package io.intercom.android.sdk.m5.conversation

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ConversationViewModel(networkMessage: String? = null) : ViewModel() {
    private val _networkMessage = MutableStateFlow(networkMessage)
    val networkMessage: StateFlow<String?> = _networkMessage.asStateFlow()

    fun onNetworkMessageDismissed() {
        _networkMessage.value = null
    }
}
