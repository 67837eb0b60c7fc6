package io.intercom.android.sdk.m5.conversation.ui

import androidx.compose.foundation.ScrollState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * scrollTo suspends, so the jump is launched on the given scope rather than run in the click.
 */
internal class JumpToBottom(
    private val coroutineScope: CoroutineScope,
    private val scrollState: ScrollState
) : () -> Unit {
    override fun invoke() {
        // Int.MAX_VALUE is clamped to the end of the content
        coroutineScope.launch { scrollState.scrollTo(Int.MAX_VALUE) }
    }
}
