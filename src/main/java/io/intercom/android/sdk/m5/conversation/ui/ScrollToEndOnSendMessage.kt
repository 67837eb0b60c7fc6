/*
 * Wraps a send-message handler so that the scrolled content is moved to its end first, then the
 * message is forwarded.
 */
package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy
import io.intercom.android.sdk.m5.conversation.ui.components.composer.TextInputSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToEndOnSendMessage(
    private val coroutineScope: CoroutineScope,
    private val scrollState: ScrollState,
    private val onSendMessage: (String, TextInputSource) -> Unit,
) : (String, TextInputSource) -> Unit {
    override fun invoke(message: String, textInputSource: TextInputSource) {
        // invoke returns at once; sending runs later in the launched coroutine, only after the
        // suspending scroll has finished.
        coroutineScope.launch {
            // Scroll to the end before sending
            scrollState.scrollBy(Float.MAX_VALUE)
            onSendMessage(message, textInputSource)
        }
    }
}
