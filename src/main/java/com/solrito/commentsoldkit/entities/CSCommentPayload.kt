package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A chat comment in a live sale
data class CSCommentPayload(
    @SerializedName("username") val username: String? = null,
    @SerializedName("comment") val comment: String? = null,
    @SerializedName("user_image_url") val userImageURL: String? = null,
    @SerializedName("to_user_id") val toUserID: Long? = null
)
