/*
 * Wraps a media-selection handler so that the bottom sheet is hidden first, then the selected
 * URIs, even an empty list, are forwarded unchanged.
 */
package io.intercom.android.sdk.m5.conversation.ui

import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class HideBottomSheetOnMediaSelected(
    private val onMediaSelected: (List<Uri>) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val openBottomSheet: MutableState<Boolean>,
) : (List<Uri>) -> Unit {
    override fun invoke(uris: List<Uri>) {
        coroutineScope.hideBottomSheet(openBottomSheet)
        onMediaSelected(uris)
    }
}
