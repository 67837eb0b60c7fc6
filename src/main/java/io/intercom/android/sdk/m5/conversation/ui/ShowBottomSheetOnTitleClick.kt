/*
 * Wraps a title-click handler so that the handler runs first. The shared helper then hides the
 * software keyboard and opens the bottom sheet, using the held scope, the open-sheet flag and the
 * keyboard state.
 */
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.SoftwareKeyboardController
import io.intercom.android.sdk.m5.conversation.utils.KeyboardState
import kotlinx.coroutines.CoroutineScope

internal class ShowBottomSheetOnTitleClick(
    private val onTitleClicked: () -> Unit,
    private val keyboardController: SoftwareKeyboardController,
    private val coroutineScope: CoroutineScope,
    private val openBottomSheet: MutableState<Boolean>,
    private val keyboardAsState: State<KeyboardState>
) : () -> Unit {
    override fun invoke() {
        onTitleClicked()
        keyboardController.hideKeyboardAndShowBottomSheet(coroutineScope, openBottomSheet, keyboardAsState)
    }
}
