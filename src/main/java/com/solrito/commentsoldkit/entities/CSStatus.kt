package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The shop server's answer to a call that only succeeds or fails
data class CSStatus(
    @SerializedName("success") val isSuccessful: Boolean = false,
    @SerializedName("email_exist") val emailExist: Boolean = false,
    @SerializedName("message") val message: String? = null
)
