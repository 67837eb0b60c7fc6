/*
 * Composes the conversation screen as it would look at the start of a new conversation. It has the
 * same fixed top bar, expectation notice and team presence as the conversation preview, followed
 * by a row of three reply suggestions instead of message parts. The caller supplies only the
 * TeamPresenceUiState, which invoke() shares between the top bar and the presence row. Everything
 * else is hard-coded sample data passed to ConversationScreenContent.
 */
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.runtime.Composable
import io.intercom.android.sdk.R
import io.intercom.android.sdk.m5.components.avatar.AvatarWrapper
import io.intercom.android.sdk.m5.conversation.states.BottomBarUiState
import io.intercom.android.sdk.m5.conversation.states.ComposerState
import io.intercom.android.sdk.m5.conversation.states.ContentRow
import io.intercom.android.sdk.m5.conversation.states.ConversationUiState
import io.intercom.android.sdk.m5.conversation.states.CurrentlyTypingState
import io.intercom.android.sdk.m5.conversation.states.InputTypeState
import io.intercom.android.sdk.m5.conversation.states.TeamPresenceUiState
import io.intercom.android.sdk.m5.conversation.states.TopAppBarUiState
import io.intercom.android.sdk.m5.conversation.states.TypingIndicatorType
import io.intercom.android.sdk.models.Avatar
import io.intercom.android.sdk.ui.ReplySuggestion
import io.intercom.android.sdk.ui.common.StringProvider

internal class NewConversationScreenContentPreview(
    private val teamPresenceUiState: TeamPresenceUiState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The suggestion row lists three ReplySuggestion items in display order, each set only by
        // its text. The expectation text appears twice, in the top bar and in its own row, so
        // edits must keep both copies equal. The composer is an empty text input showing the reply
        // placeholder, and no one is typing. The back callback is a separate handler, while the
        // new-conversation callback is a lambda that does nothing.
        ConversationScreenContent(
            conversationUiState = ConversationUiState.Content(
                topAppBarUiState = TopAppBarUiState(
                    activeAvatars = listOf(
                        AvatarWrapper(
                            avatar = Avatar.create(
                                "",
                                "S"
                            )
                        )
                    ),
                    title = StringProvider.ActualString("Banana"),
                    subtitle = StringProvider.ActualString("Active 15m ago"),
                    activeStatusIcon = R.drawable.intercom_clock,
                    teamPresenceUiState = this.teamPresenceUiState,
                    temporaryExpectations = "Our response times are slower than usual. We’re working hard to get to your message"
                ),
                contentRows = listOf(
                    ContentRow.TemporaryExpectationRow(temporaryExpectations = "Our response times are slower than usual. We’re working hard to get to your message"),
                    ContentRow.TeamPresenceRow(teamPresenceUiState = this.teamPresenceUiState),
                    ContentRow.ComposerSuggestionRow(
                        suggestions = listOf(
                            ReplySuggestion(
                                trackingKey = "",
                                text = "Report a bug"
                            ),
                            ReplySuggestion(
                                trackingKey = "",
                                text = "Request a feature"
                            ),
                            ReplySuggestion(
                                trackingKey = "",
                                text = "Other"
                            )
                        )
                    )
                ),
                bottomBarUiState = BottomBarUiState(
                    composerState = ComposerState.TextInput(
                        chatInputText = "",
                        placeHolder = R.string.intercom_reply_to_conversation
                    ),
                    currentlyTyping = CurrentlyTypingState(
                        typingIndicatorType = TypingIndicatorType.NONE
                    ),
                    inputType = InputTypeState.DEFAULT
                )
            ),
            onBackClick = NewConversationScreenContentPreviewBackClick,
            onNewConversationClicked = {
            },
        )
    }
}
