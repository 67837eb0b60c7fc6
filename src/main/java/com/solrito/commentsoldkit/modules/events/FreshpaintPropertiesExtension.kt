/*
 * Extension functions on the Freshpaint analytics Properties map, each writing one value under a
 * fixed key, so a call site can build an event payload by calling several of them on the same
 * Properties before sending it. Enum-like arguments are reduced to a single string field
 * (location, action, payment, signIn) before they are stored. Several helpers share a key
 * (location, name, action, url, products), so when two of them run on one Properties the later
 * value replaces the earlier one. Key strings are sent exactly as written, so editing one renames
 * that property in every emitted event.
 */
package com.solrito.commentsoldkit.modules.events

import com.solrito.commentsoldkit.entities.CSPastOrderProduct
import com.solrito.commentsoldkit.utils.Destination

import io.freshpaint.android.Properties

/**
 * Only the wrapped location string is stored, not the object itself; every other location helper
 * in this file writes this same location key.
 */
fun Properties.addLocation(location: LocationValues) {
    this.putValue("location", location.location)
}

fun Properties.addCMSAction(action: CMSAction) {
    this.putValue("action", action.action)
}

fun Properties.addWebviewLocation(location: WebviewLocations) {
    this.putValue("location", location.location)
}

fun Properties.addFilterLocation(location: FilterLocations) {
    this.putValue("location", location.location)
}

fun Properties.addNotificationLocation(location: NotificationsLocations) {
    this.putValue("location", location.location)
}

fun Properties.addAppOpenLocation(location: AppOpenLocation) {
    this.putValue("location", location.location)
}

/**
 * Stores the raw Boolean, so the property carries true or false rather than a string.
 */
fun Properties.addNotificationsSelection(selection: Boolean) {
    this.putValue("selection", selection)
}

/**
 * The key says payment_method while the helper is named for a processor; the stored value is the
 * payment field of the argument.
 */
fun Properties.addPaymentProcessor(paymentMethod: PaymentMethod) {
    this.putValue("payment_method", paymentMethod.payment)
}

fun Properties.addHasGiftWithPurchase(hasGWP: Boolean) {
    this.putValue("gift_with_purchase", hasGWP)
}

fun Properties.addCollectionLocation(location: CollectionLocations) {
    this.putValue("location", location.location)
}

fun Properties.addProductLocation(location: ProductLocations) {
    this.putValue("location", location.location)
}

fun Properties.addSelectVariantLocation(location: VariantLocations) {
    this.putValue("location", location.location)
}

fun Properties.addCategoryLocation(location: CategoryLocations) {
    this.putValue("location", location.location)
}

fun Properties.addShopMenuLocation(location: ShopMenuLocations) {
    this.putValue("location", location.location)
}

fun Properties.addSearchLocation(location: SearchLocations) {
    this.putValue("location", location.location)
}

fun Properties.addName(name: String) {
    this.putValue("name", name)
}

fun Properties.addValue(value: String) {
    this.putValue("value", value)
}

fun Properties.addSuccess(success: Boolean) {
    this.putValue("success", success)
}

fun Properties.addProductId(id: String) {
    this.putValue("product_id", id)
}

fun Properties.addPrice(price: Double) {
    this.putValue("price", price)
}

fun Properties.addImageUrl(url: String) {
    this.putValue("image_url", url)
}

fun Properties.addUrl(url: String) {
    this.putValue("url", url)
}

fun Properties.addDeeplinkUrl(url: String) {
    this.putValue("url", url)
}

/**
 * Stores the destination's name in lowercase, so a name of HOME is sent as home.
 */
fun Properties.addDeeplinkDestination(destination: Destination) {
    this.putValue("destination", destination.name.lowercase())
}

/**
 * This key contains a space, unlike the url key written by addUrl and addDeeplinkUrl, so a webview
 * URL and a plain URL can both sit on one Properties.
 */
fun Properties.addWebviewUrl(url: String) {
    this.putValue("webview url", url)
}

fun Properties.addActionUrl(url: String) {
    this.putValue("action url", url)
}

/**
 * The whole map is stored as one nested value rather than being spread into separate top-level
 * keys.
 */
fun Properties.addVariant(variant: Map<String, String>) {
    this.putValue("variant", variant)
}

fun Properties.addCartId(id: String) {
    this.putValue("cart id", id)
}

fun Properties.addCouponName(name: String) {
    this.putValue("coupon name", name)
}

fun Properties.addExistingEmail(exists: Boolean) {
    this.putValue("existing email", exists)
}

fun Properties.addMenuItemCount(count: Int) {
    this.putValue("menu item count", count)
}

fun Properties.addShopAllAvailable(shopAllAvailable: Boolean) {
    this.putValue("shop all available", shopAllAvailable)
}

fun Properties.addOrderNote(note: String) {
    this.putValue("note", note)
}

fun Properties.addReason(reason: String) {
    this.putValue("reason", reason)
}

/**
 * Writes to the same name key as addName, so calling both on one Properties keeps only whichever
 * ran last.
 */
fun Properties.addActionShow() {
    this.putValue("name", "show")
}

fun Properties.addActionHide() {
    this.putValue("name", "hide")
}

/**
 * Shares the action key with addCMSAction and the other action helpers; only one action value
 * survives per Properties.
 */
fun Properties.addActionMute() {
    this.putValue("action", "mute")
}

fun Properties.addActionUnmute() {
    this.putValue("action", "unmute")
}

fun Properties.addActionExpand() {
    this.putValue("action", "expand")
}

fun Properties.addActionCollapse() {
    this.putValue("action", "collapse")
}

fun Properties.addContinueGuestButton() {
    this.putValue("source", "continue as guest button")
}

fun Properties.addContinueGuestExit() {
    this.putValue("source", "exited modal")
}

fun Properties.addStreamId(id: String) {
    this.putValue("stream id", id)
}

/**
 * Live and replay write the same stream status key, so the later of the two calls determines the
 * value.
 */
fun Properties.addStreamStatusLive() {
    this.putValue("stream status", "live")
}

fun Properties.addStreamStatusReplay() {
    this.putValue("stream status", "replay")
}

fun Properties.addLiveLocation(location: LiveLocation) {
    this.putValue("location", location.location)
}

fun Properties.addCheckoutLocation(locations: CheckoutLocations) {
    this.putValue("location", locations.location)
}

fun Properties.addMaxPrice(price: Double) {
    this.putValue("max_price", price)
}

fun Properties.addSignInType(signInType: SignInType) {
    this.putValue("login type", signInType.signIn)
}

fun Properties.addPosition(position: Int) {
    this.putValue("position", position)
}

fun Properties.addQuery(query: String) {
    this.putValue("query", query)
}

fun Properties.addResultCount(count: Int) {
    this.putValue("result count", count)
}

// Revenue
fun Properties.addOrderId(orderId: String) {
    this.putValue("order_id", orderId)
}

/**
 * Amounts are stored as the Double passed in; no rounding or currency is applied here.
 */
fun Properties.addTotal(total: Double) {
    this.putValue("total", total)
}

fun Properties.addRevenue(revenue: Double) {
    this.putValue("revenue", revenue)
}

fun Properties.addShipping(shipping: Double) {
    this.putValue("shipping", shipping)
}

fun Properties.addTax(tax: Double) {
    this.putValue("tax", tax)
}

fun Properties.addDiscount(discount: Double) {
    this.putValue("discount", discount)
}

fun Properties.addProducts(items: List<CSPastOrderProduct>) {
    // Builds one map per past-order product holding product_id, name and price; an empty items
    // list still writes an empty products list, and null fields stay as null entries.
    val products = ArrayList<HashMap<String, Any?>>()
    for (product in items) {
        val map = HashMap<String, Any?>()
        map["product_id"] = product.productId
        map["name"] = product.productName
        map["price"] = product.price
        products.add(map)
    }
    // Calls put directly instead of putValue; each product ends up as a nested object inside the
    // list.
    this.put("products", products)
}

fun Properties.addLocalPickup(pickup: Boolean) {
    this.putValue("local pickup", pickup)
}

fun Properties.addLocalPickupSelected(pickupEnabled: Boolean) {
    this.putValue("local pickup enabled", pickupEnabled)
}

fun Properties.addImageCount(count: Int) {
    this.putValue("image_count", count)
}

fun Properties.addVideoCount(count: Int) {
    this.putValue("video_count", count)
}

fun Properties.addVariantCount(count: Int) {
    this.putValue("variant_count", count)
}

fun Properties.addQuantity(quantity: Int) {
    this.putValue("quantity", quantity)
}

/**
 * The key comes from the caller, so a parameter named location or url would overwrite the value a
 * fixed-key helper set, and vice versa.
 */
fun Properties.addDeepLinkParam(parameterName: String, parameter: String) {
    this.putValue(parameterName, parameter)
}

fun Properties.addWatchDuration(time: Int) {
    this.putValue("watch_duration", time)
}

fun Properties.addElapsedTimeStart(time: Int) {
    this.putValue("elapsed time start", time)
}

fun Properties.addElapsedTimeEnd(time: Int) {
    this.putValue("elapsed time end", time)
}

/**
 * Unlike the Int watch and elapsed-time helpers, duration is stored as a Float.
 */
fun Properties.addDuration(duration: Float) {
    this.putValue("duration", duration)
}

fun Properties.addPopClipId(id: String) {
    this.putValue("clip_id", id)
}

/**
 * Writes the same products key as addProducts but as a flat list of id strings, so using both on
 * one Properties keeps only the later list.
 */
fun Properties.addPopClipProductIds(ids: List<String>) {
    this.putValue("products", ids)
}
