package com.solrito.commentsoldkit.modules.events

// Where a product was seen, bought, favorited or waitlisted, as sent with the analytics events
enum class ProductLocations(val location: String) {
    CART("cart"),
    CATEGORY("category"),
    CMS_PAGE("cms page"),
    COLLECTION("collection"),
    DEEP_LINK("deep link"),
    FAVORITES("favorites"),
    FEED("feed"),
    FREE_GIFT("free gift"),
    INSTAGRAM_STORY("instagram story"),
    LIVE("live"),
    ORDER_HISTORY("order history"),
    POP_CLIPS("pop clips"),
    PRODUCT_DETAIL("product detail"),
    PUSH("push"),
    REPLAY("replay"),
    SEARCH("search"),
    SHOP_MENU("shop menu"),
    UNKNOWN("unknown"),
    WAITLIST("waitlist"),
}
