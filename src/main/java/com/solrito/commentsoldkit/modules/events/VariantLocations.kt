package com.solrito.commentsoldkit.modules.events

// Where a variant was selected, as sent with the analytics events
enum class VariantLocations(val location: String) {
    INSTAGRAM_STORY("instagram story"),
    LIVE_REPLAY("live replay"),
    PRODUCT_DETAIL("product detail"),
    SECONDARY_OFFER("secondary offer"),
    UNKNOWN("unknown"),
}
