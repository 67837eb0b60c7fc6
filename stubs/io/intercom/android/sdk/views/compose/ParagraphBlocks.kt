// Stands in for the Intercom Android SDK's sample blocks io.intercom.android.sdk.views.compose.paragraphBlock
// and longParagraphBlock, which its previews show.
package io.intercom.android.sdk.views.compose

import io.intercom.android.sdk.blocks.lib.models.Block

val paragraphBlock = Block(text = "Hi there! How can we help?")

val longParagraphBlock = Block(
    text = "Thanks for getting in touch. We have received your message and one of the team will look into it " +
        "as soon as possible. In the meantime you can reply here with any details that could help us."
)
