package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The base of a data-lake event: the analytics session and the device/shopper context
data class CSDataLakeBody(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("context") val contextProperty: MutableMap<String, Any>
)
