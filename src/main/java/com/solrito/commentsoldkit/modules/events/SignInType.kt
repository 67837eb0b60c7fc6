package com.solrito.commentsoldkit.modules.events

// The third-party sign-in used, as sent with the analytics events
enum class SignInType(val signIn: String) {
    FACEBOOK("facebook"),
    UNKNOWN("unknown"),
}
