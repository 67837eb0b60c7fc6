package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// The lowest app versions the shop still serves
data class CSAppVersions(
    @SerializedName("android") val android: String? = null
) : Serializable
