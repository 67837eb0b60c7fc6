package com.solrito.commentsoldkit.entities

// The reactions a replay got in one interval (seconds) starting shown_at seconds into the video
data class CSLiveReplayReactionEvent(
    val count: Int = 0,
    val interval: Int = 0,
    val shown_at: Long = 0
)
