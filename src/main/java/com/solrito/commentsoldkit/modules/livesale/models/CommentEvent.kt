package com.solrito.commentsoldkit.modules.livesale.models

import com.solrito.commentsoldkit.entities.CSLiveReplayCommentEvent
import com.solrito.commentsoldkit.entities.CSLiveSaleEvent

// A row of the live chat: a viewer's comment, an empty row, or the placeholder shown while a replay's comments load
class CommentEvent(
    val username: String,
    val comment: String,
    val userImageURL: String? = null,
    val isPlaceholder: Boolean = false
) {
    companion object {
        @JvmStatic
        fun makeFromLiveSaleEvent(event: CSLiveSaleEvent): CommentEvent {
            val payload = event.payload?.commentPayload
            return CommentEvent(payload?.username ?: "", payload?.comment ?: "", payload?.userImageURL)
        }

        @JvmStatic
        fun makeEmptyComment(): CommentEvent = CommentEvent("", "")

        @JvmStatic
        fun makeCommentPlaceholder(): CommentEvent = CommentEvent("", "", isPlaceholder = true)

        // A replay comment without text shows nothing
        @JvmStatic
        fun makeFromLiveReplayEvent(event: CSLiveReplayCommentEvent): CommentEvent? {
            val comment = event.comment?.takeIf { it.isNotBlank() } ?: return null
            return CommentEvent(event.username ?: "", comment, event.userImageURL)
        }
    }
}
