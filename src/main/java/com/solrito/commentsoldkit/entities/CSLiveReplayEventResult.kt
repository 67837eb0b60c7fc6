package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A page of a replay's comments and reactions
data class CSLiveReplayEventResult(
    @SerializedName("comments") val comments: List<CSLiveReplayCommentEvent>? = null,
    @SerializedName("reactions") val reactions: List<CSLiveReplayReactionEvent> = emptyList(),
    @SerializedName("has_more") val hasMore: Boolean = false
)
