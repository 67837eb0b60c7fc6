package com.solrito.commentsoldkit.modules.events

// The product list whose filters were used, as sent with the analytics events
enum class FilterLocations(val location: String) {
    CATEGORY("category"),
    COLLECTION("collection"),
    FEED("feed"),
    SEARCH("search"),
    UNKNOWN("unknown"),
}
