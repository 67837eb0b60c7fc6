package com.solrito.commentsoldkit.modules.events

// What a link tapped in a CMS web view leads to, as sent with the analytics events
enum class CMSAction(val action: String) {
    CATEGORY("category"),
    CHECKOUT("checkout"),
    CMS_PAGE("cms page"),
    COLLECTION("collection"),
    EXTERNAL("external"),
    FEED("feed"),
    LIVE("live"),
    PRODUCT("product"),
    REPLAY("replay"),
    SEARCH("search"),
    UNKNOWN("unknown"),
}
