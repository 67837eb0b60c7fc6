package com.solrito.commentsoldkit.modules.events

// Where the shop menu was opened, as sent with the analytics events
enum class ShopMenuLocations(val location: String) {
    SHOP_MENU("shop menu"),
    TAB_BAR("tab bar"),
}
