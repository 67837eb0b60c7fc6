package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A recorded live sale with its products and its first page of events
data class CSLiveReplay(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("source_url") val sourceUrl: String? = null,
    @SerializedName("peak_viewers") val peakViewers: Int = 0,
    @SerializedName("products") val products: List<CSLiveReplayProduct> = emptyList(),
    @SerializedName("events") val events: CSLiveReplayEventResult = CSLiveReplayEventResult(),
    @SerializedName("sharing") val sharing: CSSharing? = null
)
