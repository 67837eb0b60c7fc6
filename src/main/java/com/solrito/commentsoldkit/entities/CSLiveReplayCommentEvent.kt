package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A comment of a replay; shown_at is seconds into the video
data class CSLiveReplayCommentEvent(
    @SerializedName("username") val username: String? = null,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("user_image_url") val userImageURL: String? = null,
    val shown_at: Long = 0
)
