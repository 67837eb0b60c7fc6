/*
 * Describes one shipping choice read by Gson; id, title and details match their JSON keys by name,
 * and the other fields use snake_case keys.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSShippingOption(
    val id: String,
    val title: String,
    val details: String,
    @SerializedName("cost_label") val costLabel: String,
    @SerializedName("free_shipping_timer_end") val freeShippingTimerEnd: Int? = null,
    @SerializedName("pickup_location") val pickupLocation: CSAddress? = null,
    @SerializedName("is_local_pickup") val isLocalPickup: Boolean = false
)
