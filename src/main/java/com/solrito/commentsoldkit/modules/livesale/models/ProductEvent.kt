package com.solrito.commentsoldkit.modules.livesale.models

import com.solrito.commentsoldkit.entities.CSLiveReplayProduct
import com.solrito.commentsoldkit.entities.CSLiveSaleEvent
import com.solrito.commentsoldkit.entities.CSProduct

// A product put on screen during a live sale or a replay, with the text shown over the video for it
class ProductEvent(
    val productDetails: CSProduct,
    val overlayText: String = ""
) {
    val imageFileName: String?
        get() = productDetails.thumbnail ?: productDetails.filename

    val price: String?
        get() = productDetails.getPriceRangeRoundedWhenPossible(true)

    companion object {
        // A realtime event names its product in its payload; an event without one puts nothing on screen
        @JvmStatic
        fun makeFromLiveSaleEvent(event: CSLiveSaleEvent): ProductEvent? {
            val product = event.payload?.product ?: return null
            return ProductEvent(product, event.payload.overlayText() ?: "")
        }

        @JvmStatic
        fun makeFromReplayEvent(replayProduct: CSLiveReplayProduct?): ProductEvent? {
            replayProduct ?: return null
            return ProductEvent(replayProduct.product, replayProduct.overlayText ?: "")
        }

        @JvmStatic
        fun makeFromProduct(product: CSProduct): ProductEvent = ProductEvent(product)
    }
}
