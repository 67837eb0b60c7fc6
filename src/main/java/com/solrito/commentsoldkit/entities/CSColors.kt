package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// The shop's brand colors, as "#RRGGBB"
data class CSColors(
    @SerializedName("tint") val tint: String = "#000000"
) : Serializable
