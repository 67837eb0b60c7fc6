/*
 * Turns hiding the bottom sheet into a no-argument callback, calling the hide helper with the held
 * scope and open-sheet flag.
 */
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class HideBottomSheetAction(private val coroutineScope: CoroutineScope, private val openBottomSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = coroutineScope.hideBottomSheet(openBottomSheet)
}
