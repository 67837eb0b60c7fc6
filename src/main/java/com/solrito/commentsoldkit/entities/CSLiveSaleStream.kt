package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The shop's live sale: the stream, the shopper as the chat knows them, and the realtime channel
data class CSLiveSaleStream(
    @SerializedName("stream_url") val streamURL: String? = null,
    @SerializedName("username") val username: String? = null,
    @SerializedName("user_id") val userID: Long? = null,
    @SerializedName("user_image_url") val userImageURL: String? = null,
    @SerializedName("live_sale_id") val liveSaleId: Int? = null,
    @SerializedName("is_streaming_now") val isStreamingNow: Boolean = false,
    @SerializedName("sharing") val sharing: CSSharing? = null,
    @SerializedName("seconds_live") val secondsLive: Long? = null,
    @SerializedName("reactions_rate_limit") val reactionsRateLimit: Int = 0,
    @SerializedName("reactions_enabled") val isReactionsEnabled: Boolean = false,
    @SerializedName("current_product") val currentProduct: List<CSProduct>? = null,
    @SerializedName("overlay_text") val overlayText: String? = null,
    @SerializedName("user_count") val userCount: String? = null,
    @SerializedName("pusher_cluster") val pusherCluster: String? = null,
    @SerializedName("auth_url") val authURL: String = "",
    @SerializedName("pusher_key") val pusherKey: String = "",
    @SerializedName("pusher_channel") val pusherChannel: String? = null
)
