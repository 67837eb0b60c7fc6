/*
 * Models one line item for Gson, mapping the two snake_case JSON keys to camelCase fields;
 * Serializable permits Java object serialization.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CSLineItem(
    val id: String? = "",
    val title: String = "",
    val amount: Double = 0.0,
    @SerializedName("action_message")
    val actionMessage: String? = null,
    val label: String? = null,
    @SerializedName("amount_label")
    val amountLabel: String? = null
) : Serializable
