package com.solrito.commentsoldkit.modules.events

// How the app was opened, as sent with the analytics events
enum class AppOpenLocation(val location: String) {
    DEEPLINK("deep link"),
    ORGANIC("organic"),
    PUSH("push"),
    UNKNOWN("unknown"),
}
