package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A fresh token, such as a guest's, or a signed-in shopper's with the shopper's id
data class CSStatusJWT(
    @SerializedName("jwt") val jwt: String? = null,
    @SerializedName("id") val id: Int = -1
)
