package com.solrito.commentsoldkit.modules.events

// Where a sign-in, login or pop clip event happened, as sent with the analytics events
enum class LocationValues(val location: String) {
    ACCOUNT("account"),
    CHECKOUT("checkout"),
    FAVORITES("favorites"),
    LEGACY("legacy"),
    POPCLIPS("pop clips"),
    PRODUCT_DETAIL("product detail"),
    SHOP_SCREEN("shop screen"),
    UNKNOWN("unknown"),
    WAITLIST("waitlist"),
}
