package com.solrito.commentsoldkit.modules.events

// Where checkout was opened from, as sent with the analytics events
enum class CheckoutLocations(val location: String) {
    APP_CART("app cart"),
    CMS_PAGE("cms page"),
    INSTAGRAM_STORIES("instagram stories"),
    LIVE("live"),
    POP_CLIPS("pop clips"),
    PRODUCT_DETAIL("product detail"),
    REPLAY("replay"),
    UNKNOWN("unknown"),
}
