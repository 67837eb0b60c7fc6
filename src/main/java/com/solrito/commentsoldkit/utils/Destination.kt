package com.solrito.commentsoldkit.utils

// Where a deep link leads
enum class Destination {
    PRODUCT, CATEGORY, COLLECTION, LIVE, REPLAY, CMS_PAGE, CHECKOUT, UNKNOWN
}
