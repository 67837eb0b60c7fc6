package com.solrito.commentsoldkit.modules.events

// Where a category was opened, as sent with the analytics events
enum class CategoryLocations(val location: String) {
    SHOP("shop"),
    SUBCATEGORY("subcategory"),
    UNKNOWN("unknown"),
}
