/*
 * Calls the conversation screen's callback classes directly, with a real ScrollState and a
 * coroutine scope taken from a hosted composable. It also checks that the two preview composables
 * show their expected texts. The callbacks launch their work in that scope, so idle() runs it on
 * the main looper before each check. passedOn gathers what each callback passes on, in call order,
 * and the final assertion checks the whole sequence.
 */
package io.intercom.android.sdk.m5.conversation.ui

import android.net.Uri
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import io.intercom.android.sdk.R
import io.intercom.android.sdk.idle
import io.intercom.android.sdk.m5.conversation.ConversationViewModel
import io.intercom.android.sdk.m5.conversation.states.TeamPresenceUiState
import io.intercom.android.sdk.m5.conversation.ui.components.composer.TextInputSource
import io.intercom.android.sdk.m5.conversation.utils.KeyboardState
import io.intercom.android.sdk.nodes
import io.intercom.android.sdk.setComposeContent
import io.intercom.android.sdk.texts
import io.intercom.android.sdk.views.compose.longParagraphBlock
import io.intercom.android.sdk.views.compose.paragraphBlock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConversationScreenTest {
    // Compose's main-thread dispatcher must not be left with a pending run when Robolectric clears the looper for the next test
    @After
    fun runWhatIsLeft() = idle()

    @Test
    fun callbacksDismissScrollOpenAndCloseTheSheetAndPassOn() {
        lateinit var scope: CoroutineScope
        // The 100 dp column scrolls over 1000 dp of content, so maxValue is above zero and the
        // state starts at the top.
        val scrollState = ScrollState(0)
        setComposeContent {
            // This scope belongs to the composition and runs on the main looper, which is why each
            // callback below is followed by idle().
            scope = rememberCoroutineScope()
            Column(Modifier.height(100.dp).verticalScroll(scrollState)) { Spacer(Modifier.height(1000.dp)) }
        }
        val viewModel = ConversationViewModel(networkMessage = "No connection")
        // Dismissing clears the view model's network message.
        DismissNetworkMessage(viewModel).invoke()
        assertNull(viewModel.networkMessage.value)

        // a send scrolls to the end before it is passed on
        val passedOn = mutableListOf<Any>()
        val jumpToBottomEnabled = JumpToBottomButtonEnabled(scrollState)
        // The jump button is enabled while the scroll is short of the end (0 < maxValue here).
        assertTrue(jumpToBottomEnabled())
        // The lambda records the scroll position when it runs. The final list expects maxValue, so
        // the scroll must finish before the message is passed on.
        ScrollToEndOnSendMessage(scope, scrollState) { message, _ -> passedOn += "$message at ${scrollState.value}" }
            .invoke("Hi", TextInputSource.KEYBOARD)
        idle()
        assertFalse(jumpToBottomEnabled())
        // The scroll goes back to the top so JumpToBottom has to move it.
        runBlocking { scrollState.scrollTo(0) }
        JumpToBottom(scope, scrollState).invoke()
        idle()
        assertEquals(scrollState.maxValue, scrollState.value)

        // the sheet opens once the keyboard has gone, and closes on a selection
        val openBottomSheet = mutableStateOf(false)
        val keyboard = mutableStateOf(KeyboardState(isVisible = true))
        var keyboardHidden = false
        val keyboardController = object : SoftwareKeyboardController {
            override fun show() = Unit
            override fun hide() { keyboardHidden = true }
        }
        // While the keyboard is visible, the callback hides it and the sheet stays closed.
        ShowBottomSheetOnMediaInputSelected({ passedOn += "media input" }, keyboardController, scope, openBottomSheet, keyboard).invoke()
        idle()
        assertTrue(keyboardHidden)
        assertFalse(openBottomSheet.value)
        keyboard.value = KeyboardState(isVisible = false)
        // Sending apply notifications lets observers outside composition see the write to
        // keyboard, so the waiting callback opens the sheet.
        Snapshot.sendApplyNotifications()
        idle()
        assertTrue(openBottomSheet.value)
        val media = listOf(Uri.parse("content://media/1"))
        // add(it) stores the whole Uri list as one element, which is why the final list holds
        // media itself.
        HideBottomSheetOnMediaSelected({ passedOn.add(it) }, scope, openBottomSheet).invoke(media)
        idle()
        assertFalse(openBottomSheet.value)
        ShowBottomSheetOnGifInputSelected({ passedOn += "gif input" }, scope, openBottomSheet).invoke()
        idle()
        assertTrue(openBottomSheet.value)
        HideBottomSheetOnGifClick({ passedOn += it }, scope, openBottomSheet).invoke(paragraphBlock)
        idle()
        assertFalse(openBottomSheet.value)
        assertEquals(listOf("Hi at ${scrollState.maxValue}", "media input", media, "gif input", paragraphBlock), passedOn)
    }

    @Test
    fun previewsCompose() {
        val context = RuntimeEnvironment.getApplication()
        // called as the class, not as a function value: the Compose compiler gives these classes no Function2 bridge
        val conversation = setComposeContent { ConversationScreenContentPreview(TeamPresenceUiState()).invoke() }
        // The unmerged tree is read so texts inside merged nodes are each found.
        assertTrue(
            conversation.nodes(merged = false).flatMap { it.texts() }.containsAll(
                listOf(
                    "Banana", "Active 15m ago", paragraphBlock.text, longParagraphBlock.text,
                    context.getString(R.string.intercom_failed_delivery), context.getString(R.string.intercom_reply_to_conversation),
                )
            )
        )
        val newConversation = setComposeContent { NewConversationScreenContentPreview(TeamPresenceUiState()).invoke() }
        assertTrue(
            newConversation.nodes(merged = false).flatMap { it.texts() }
                .containsAll(listOf("Banana", "Report a bug", "Request a feature", "Other"))
        )
    }
}
