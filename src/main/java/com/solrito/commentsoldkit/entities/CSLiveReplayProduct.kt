package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A product shown in a replay from shown_at to hidden_at seconds into the video
data class CSLiveReplayProduct(
    @SerializedName("product") val product: CSProduct = CSProduct(),
    @SerializedName("overlay_text") val overlayText: String? = null,
    val shown_at: Long = 0,
    val hidden_at: Long = 0
)
