package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A shop's local pickup location
data class CSLocation(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("address") val address: String? = null
)
