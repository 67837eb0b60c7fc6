/*
 * The live sale channel's event types, each tied to its JSON value by @SerializedName.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// The kinds of realtime live sale events
enum class EventType {
    /**
     * Gson reads an event_type that is not listed here as null, so CSLiveSaleEvent.eventType can
     * be null.
     */
    @SerializedName("new_product") NEW_PRODUCT,
    @SerializedName("append_current_product") APPEND_CURRENT_PRODUCT,
    @SerializedName("facebook_comment") FACEBOOK_COMMENT,
    @SerializedName("app_comment") APP_COMMENT,
    @SerializedName("user_count") USER_COUNT,
    @SerializedName("live_inventory") LIVE_INVENTORY,
    @SerializedName("product_overlay") PRODUCT_OVERLAY,
    @SerializedName("clear_product_overlay") CLEAR_PRODUCT_OVERLAY,
    @SerializedName("troll_kick") TROLL_KICK
}
