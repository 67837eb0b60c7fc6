/*
 * Carries an access token and a device value; Gson maps deviceToken to the key device_fingerprint.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSPostSignFacebook(
    @SerializedName("accessToken")
    val accessToken: String,
    @SerializedName("device_fingerprint")
    val deviceToken: String
)
