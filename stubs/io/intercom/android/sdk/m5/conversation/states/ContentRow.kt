// Stands in for the Intercom Android SDK's io.intercom.android.sdk.m5.conversation.states.ContentRow (the rows of a conversation).
package io.intercom.android.sdk.m5.conversation.states

import io.intercom.android.sdk.models.Part
import io.intercom.android.sdk.ui.ReplySuggestion

sealed interface ContentRow {
    data class TemporaryExpectationRow(val temporaryExpectations: String) : ContentRow

    data class TeamPresenceRow(val teamPresenceUiState: TeamPresenceUiState) : ContentRow

    data class MessageRow(val part: PartWrapper) : ContentRow {
        data class PartWrapper(
            val part: Part,
            val isDelivered: Boolean,
            val failedMessage: Int?,
            val isBlocked: Boolean,
            val isRemoteError: Boolean,
            val name: String,
            val hasBeenGrouped: Boolean,
        )
    }

    data class ComposerSuggestionRow(val suggestions: List<ReplySuggestion>) : ContentRow
}
