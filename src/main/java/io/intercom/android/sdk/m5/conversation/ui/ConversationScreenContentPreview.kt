/*
 * Builds a fixed conversation state and hands it to ConversationScreenContent, so the screen can
 * be composed with sample data and no view model. The class is itself a composable function value.
 * The caller supplies only a TeamPresenceUiState, and invoke() places that one instance in both
 * the top bar and a content row, so the header and the list always show the same presence.
 * Everything else is hard-coded here: the text, the avatar, the message parts and the empty
 * composer.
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
import io.intercom.android.sdk.models.Part
import io.intercom.android.sdk.ui.common.StringProvider
import io.intercom.android.sdk.views.compose.longParagraphBlock
import io.intercom.android.sdk.views.compose.paragraphBlock

internal class ConversationScreenContentPreview(
    private val teamPresenceUiState: TeamPresenceUiState
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The content holds four rows in this order. First is the temporary expectation notice,
        // whose text repeats the top bar's and must be changed in both places to stay in step.
        // Next comes the team presence row. Then there is an admin part with two blocks, marked
        // undelivered, blocked and remote-errored, with no failure message. Last is a user part
        // with one block, marked delivered yet carrying a failed-delivery string. The composer
        // starts empty with typing indicator NONE, and the new-conversation callback does nothing.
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
                    ContentRow.MessageRow(
                        part = ContentRow.MessageRow.PartWrapper(
                            part = Part.Builder()
                                .withParticipantIsAdmin(true)
                                .withBlocks(listOf(paragraphBlock, longParagraphBlock))
                                .build(),
                            isDelivered = false,
                            failedMessage = null,
                            isBlocked = true,
                            isRemoteError = true,
                            name = "SDKTestApp",
                            hasBeenGrouped = true
                        )
                    ),
                    ContentRow.MessageRow(
                        part = ContentRow.MessageRow.PartWrapper(
                            part = Part.Builder()
                                .withParticipantIsAdmin(false)
                                .withBlocks(listOf(paragraphBlock))
                                .build(),
                            isDelivered = true,
                            failedMessage = R.string.intercom_failed_delivery,
                            isBlocked = false,
                            isRemoteError = true,
                            name = "SDKTestApp",
                            hasBeenGrouped = true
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
            onBackClick = ConversationScreenContentPreviewBackClick,
            onNewConversationClicked = {
            },
        )
    }
}
