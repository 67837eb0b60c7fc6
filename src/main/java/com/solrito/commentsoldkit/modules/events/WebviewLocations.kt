package com.solrito.commentsoldkit.modules.events

// Where a web view was opened from, as sent with the analytics events
enum class WebviewLocations(val location: String) {
    CMS_PAGE("cms page"),
    DEEP_LINK("deep link"),
    HOME_MENU("home menu"),
    SHOP_MENU("shop menu"),
    UNKNOWN("unknown"),
}
