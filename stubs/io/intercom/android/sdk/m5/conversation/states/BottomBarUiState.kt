// Stands in for the Intercom Android SDK's conversation bottom bar states in io.intercom.android.sdk.m5.conversation.states:
// BottomBarUiState, ComposerState, CurrentlyTypingState, TypingIndicatorType and InputTypeState.
package io.intercom.android.sdk.m5.conversation.states

data class BottomBarUiState(
    val composerState: ComposerState,
    val currentlyTyping: CurrentlyTypingState,
    val inputType: InputTypeState,
)

sealed interface ComposerState {
    data class TextInput(val chatInputText: String, val placeHolder: Int) : ComposerState
}

data class CurrentlyTypingState(val typingIndicatorType: TypingIndicatorType)

enum class TypingIndicatorType { NONE }

enum class InputTypeState { DEFAULT }
