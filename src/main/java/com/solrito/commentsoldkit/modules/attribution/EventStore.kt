package com.solrito.commentsoldkit.modules.attribution

import com.google.gson.annotations.SerializedName
import com.solrito.commentsoldkit.utils.CSTransitionHolderSingleton

// The first time the shopper came to a product in this session, and from where
data class AttributionEvent(
    @SerializedName("product_id") val productId: Int,
    @SerializedName("source") val source: String,
    @SerializedName("timestamp") val timestamp: Long,
)

// Keeps, per product, the attribution event of the shopper's first visit; later visits keep the first one
class EventStore private constructor() {
    private val events = mutableMapOf<Int, AttributionEvent>()

    @Synchronized
    fun event(productId: Int): AttributionEvent = events.getOrPut(productId) {
        AttributionEvent(
            productId,
            CSTransitionHolderSingleton.getInstance().source.name.lowercase(),
            System.currentTimeMillis() / 1000
        )
    }

    companion object {
        private val instance = EventStore()

        @JvmStatic
        fun getInstance(): EventStore = instance
    }
}
