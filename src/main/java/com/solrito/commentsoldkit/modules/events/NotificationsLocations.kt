package com.solrito.commentsoldkit.modules.events

// Where the notifications prompt was shown, as sent with the analytics events
enum class NotificationsLocations(val location: String) {
    ACCOUNT("account"),
    AUTO("auto"),
    UNKNOWN("unknown"),
}
