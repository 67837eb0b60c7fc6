/*
 * Wraps a GIF click handler so that the bottom sheet is hidden before the chosen block is passed
 * on.
 */
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.runtime.MutableState
import io.intercom.android.sdk.blocks.lib.models.Block
import kotlinx.coroutines.CoroutineScope

internal class HideBottomSheetOnGifClick(
    private val onGifClick: (Block) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val openBottomSheet: MutableState<Boolean>,
) : (Block) -> Unit {
        override fun invoke(block: Block) {
            // Hiding is requested first, so the sheet starts closing before the handler reacts to
            // the block.
            coroutineScope.hideBottomSheet(openBottomSheet)
            onGifClick(block)
        }
    }
