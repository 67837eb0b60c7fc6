package com.solrito.commentsoldkit.modules.events

// The app's Embrace moments: each is started when the shopper asks for a screen and ended when it has loaded
sealed class EmbraceEventMessages(val event: String) {
    object ProductDetailLoad : EmbraceEventMessages("product detail load")
    object Checkout : EmbraceEventMessages("checkout")
    object LiveLoad : EmbraceEventMessages("live load")
    object OpenShopAllTray : EmbraceEventMessages("open shop all tray")
}
