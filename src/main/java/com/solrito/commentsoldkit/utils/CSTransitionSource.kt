package com.solrito.commentsoldkit.utils

// Where the shopper came from when a screen opens
enum class CSTransitionSource {
    UNKNOWN, PRODUCT, LIVE_SALE, LIVE_REPLAY, CMS_PAGE, HOME, INSTAGRAM_STORY, POP_CLIPS, CAROUSEL, PUSH,
    APP_LINK, BANNER, COLLECTION, SHOP, ORGANIC, FEED, CATEGORY, SEARCH, NESTED_MENU, WAITLIST, CART, FAVORITES
}
