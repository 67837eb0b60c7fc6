package com.solrito.commentsoldkit.modules.events

// Where a collection was opened from, as sent with the analytics events
enum class CollectionLocations(val location: String) {
    CMS_PAGE("cms page"),
    COLLECTION("collection"),
    DEEP_LINK("deep link"),
    PUSH("push"),
    SHOP("shop"),
    UNKNOWN("unknown"),
}
