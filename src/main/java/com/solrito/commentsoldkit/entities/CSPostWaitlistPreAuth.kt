/*
 * The body that preauthorizes a waitlist item: its IDs as strings, an optional pickup location and
 * coupon, and whether pickup is local.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSPostWaitlistPreAuth(
    @SerializedName("waitlist_id") val waitlistID: String,
    @SerializedName("source_id") val sourceID: String,
    @SerializedName("location_id") val locationID: String?,
    @SerializedName("is_local_pickup") val isLocalPickup: Boolean,
    @SerializedName("coupon") val coupon: String?
)
