package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A fresh token, such as a guest's
data class CSStatusJWT(
    @SerializedName("jwt") val jwt: String? = null
)
