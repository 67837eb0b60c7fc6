package com.solrito.commentsoldkit.modules.events

// The campaign-attribution (UTM) keys of a data-lake event, as they come in with a deep link
enum class DeepLinkProperties(val property: String) {
    UTM_CAMPAIGN("utm_campaign"),
    UTM_CONTENT("utm_content"),
    UTM_MEDIUM("utm_medium"),
    UTM_SOURCE("utm_source"),
    UTM_TERM("utm_term"),
}
