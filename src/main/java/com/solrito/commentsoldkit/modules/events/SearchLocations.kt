package com.solrito.commentsoldkit.modules.events

// Where the search was opened, as sent with the analytics events
enum class SearchLocations(val location: String) {
    HOME("home"),
    SHOP("shop"),
    UNKNOWN("unknown"),
}
