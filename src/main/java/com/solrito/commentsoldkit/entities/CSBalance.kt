package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The shopper's store credit
data class CSBalance(
    @SerializedName("balance") val balance: Double = 0.0
)
