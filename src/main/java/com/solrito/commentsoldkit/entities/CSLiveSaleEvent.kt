package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A realtime live sale event, received from the channel or sent to it
data class CSLiveSaleEvent(
    @SerializedName("event_type") val eventType: EventType? = null,
    @SerializedName("payload") val payload: CSLiveSaleMessage? = null
) {
    companion object {
        // A product put on screen, as the stream's current products are replayed on joining
        @JvmStatic
        fun newProduct(product: CSProduct, overlayText: String?): CSLiveSaleEvent {
            return CSLiveSaleEvent(EventType.NEW_PRODUCT, CSLiveSaleMessage(product = product, overlayText = overlayText))
        }

        // The shopper's own chat comment
        @JvmStatic
        fun newUserComment(
            shopID: String,
            message: String?,
            username: String?,
            userImageURL: String?,
            userID: Long?,
            toUserID: Long?,
            appVersion: String,
            deviceToken: String?
        ): CSLiveSaleEvent {
            return CSLiveSaleEvent(
                EventType.APP_COMMENT,
                CSLiveSaleMessage(
                    shopID = shopID,
                    commentPayload = CSCommentPayload(username, message, userImageURL, toUserID),
                    userID = userID,
                    appVersion = appVersion,
                    deviceToken = deviceToken
                )
            )
        }
    }
}
