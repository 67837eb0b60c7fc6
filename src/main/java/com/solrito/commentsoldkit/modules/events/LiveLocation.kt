package com.solrito.commentsoldkit.modules.events

// Where a live sale or replay was opened from, as sent with the analytics events
enum class LiveLocation(val location: String) {
    BANNER("banner"),
    CAROUSEL("carousel"),
    CMS_PAGE("cms page"),
    DEEP_LINK("deep link"),
    PUSH("push"),
    UNKNOWN("unknown"),
}
