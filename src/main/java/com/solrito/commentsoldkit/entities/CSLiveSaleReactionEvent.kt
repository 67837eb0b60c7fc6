/*
 * The body of a shopper's reaction to a live sale. It carries the shop, the user and the app
 * version, and each field is named by its snake_case JSON key.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A reaction the shopper sends to the live sale's channel
data class CSLiveSaleReactionEvent(
    @SerializedName("shop_id") val shopID: String,
    @SerializedName("username") val username: String?,
    @SerializedName("user_image_url") val userImageURL: String?,
    @SerializedName("user_id") val userID: Long?,
    @SerializedName("app_version") val appVersion: String
) {
    companion object {
        @JvmStatic
        fun newUserReaction(shopID: String, username: String?, userImageURL: String?, userID: Long?, appVersion: String): CSLiveSaleReactionEvent {
            return CSLiveSaleReactionEvent(shopID, username, userImageURL, userID, appVersion)
        }
    }
}
