/*
 * Wraps a GIF-input handler so that the handler runs first and the bottom sheet is then shown
 * through the shared show helper.
 */
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ShowBottomSheetOnGifInputSelected(
    private val onGifInputSelected: () -> Unit,
    private val coroutineScope: CoroutineScope,
    private val openBottomSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        onGifInputSelected()
        coroutineScope.showBottomSheet(openBottomSheet)
    }
}
