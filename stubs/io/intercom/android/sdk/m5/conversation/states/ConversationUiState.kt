// Stands in for the Intercom Android SDK's conversation screen states in io.intercom.android.sdk.m5.conversation.states:
// ConversationUiState, TopAppBarUiState and TeamPresenceUiState.
package io.intercom.android.sdk.m5.conversation.states

import io.intercom.android.sdk.m5.components.avatar.AvatarWrapper
import io.intercom.android.sdk.ui.common.StringProvider

sealed interface ConversationUiState {
    data class Content(
        val topAppBarUiState: TopAppBarUiState,
        val contentRows: List<ContentRow>,
        val bottomBarUiState: BottomBarUiState,
    ) : ConversationUiState
}

data class TopAppBarUiState(
    val activeAvatars: List<AvatarWrapper>,
    val title: StringProvider,
    val subtitle: StringProvider,
    val activeStatusIcon: Int,
    val teamPresenceUiState: TeamPresenceUiState,
    val temporaryExpectations: String,
)

class TeamPresenceUiState
