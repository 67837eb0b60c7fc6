/*
 * Describes one shop entry read by Gson, with each property filled from the JSON key named in its
 * annotation.
 */
package com.solrito.commentsoldkit.modules.debugfeatureflag

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys and property names do not line up: app_display_name fills shopName, while
 * shop_name fills shopApiName.
 */
data class CSShopItem(
    @SerializedName("shop_name")
    val shopApiName: String,
    @SerializedName("bundle")
    val bundleId: String,
    @SerializedName("app_config_token")
    val configAppToken: String,
    @SerializedName("facebook_login_app_id")
    val facebookAppId: String,
    @SerializedName("app_display_name")
    val shopName: String
)
