/*
 * Helpers that set a bottom sheet's open state from coroutines, and that hide the software
 * keyboard before opening the sheet.
 */
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.SoftwareKeyboardController
import io.intercom.android.sdk.m5.conversation.utils.KeyboardState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal fun CoroutineScope.showBottomSheet(openBottomSheet: MutableState<Boolean>) {
    // The state changes when the launched coroutine runs in this scope, not during the call.
    launch { openBottomSheet.value = true }
}

internal fun CoroutineScope.hideBottomSheet(openBottomSheet: MutableState<Boolean>) {
    launch { openBottomSheet.value = false }
}

internal fun SoftwareKeyboardController.hideKeyboardAndShowBottomSheet(
    coroutineScope: CoroutineScope,
    openBottomSheet: MutableState<Boolean>,
    keyboardAsState: State<KeyboardState>,
) {
    hide()
    // snapshotFlow emits the current value first, so a keyboard that is already hidden opens the
    // sheet at once; if the scope is cancelled first, the sheet stays closed.
    coroutineScope.launch {
        // The sheet opens once the keyboard has gone, so that the two don't share the screen
        snapshotFlow { keyboardAsState.value.isVisible }.first { !it }
        openBottomSheet.value = true
    }
}
