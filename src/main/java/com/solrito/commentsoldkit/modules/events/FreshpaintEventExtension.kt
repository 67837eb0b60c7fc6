/*
 * Adds one extension function per analytics event to Freshpaint. Each calls track with its own
 * fixed event name and passes the caller's Properties unchanged, so the quoted string is what gets
 * tracked. No function adds or checks properties of its own; the caller builds them all.
 */
package com.solrito.commentsoldkit.modules.events

import io.freshpaint.android.Freshpaint
import io.freshpaint.android.Properties

// The app's Freshpaint events: each tracks one event, named after its function, with the properties it is given

fun Freshpaint.addFavorite(properties: Properties) {
    // Changing a quoted name here changes the event that is tracked; renaming the function alone
    // does not.
    this.track("add favorite", properties)
}

fun Freshpaint.addPaymentInfo(properties: Properties) {
    this.track("add payment info", properties)
}

fun Freshpaint.addProduct(properties: Properties) {
    this.track("add product", properties)
}

fun Freshpaint.addSecondaryOffer(properties: Properties) {
    this.track("add secondary offer", properties)
}

/**
 * Adding to and removing from a waitlist are two separate events, "add to waitlist" and "remove
 * from waitlist", not one event with a flag.
 */
fun Freshpaint.addToWaitlist(properties: Properties) {
    this.track("add to waitlist", properties)
}

fun Freshpaint.appOpen(properties: Properties) {
    this.track("app open", properties)
}

/**
 * The filter events use six separate names. Note the plural in "apply filters", "see more filters"
 * and "view filters" against the singular "clear filter", "enable filter" and "disable filter".
 */
fun Freshpaint.applyFilters(properties: Properties) {
    this.track("apply filters", properties)
}

/**
 * Coupon use is split into three events: "click gift card coupon", "apply gift card coupon" and
 * "remove gift card coupon".
 */
fun Freshpaint.applyGiftCardCoupon(properties: Properties) {
    this.track("apply gift card coupon", properties)
}

fun Freshpaint.clearFilter(properties: Properties) {
    this.track("clear filter", properties)
}

fun Freshpaint.clickForgotPassword(properties: Properties) {
    this.track("click forgot password", properties)
}

fun Freshpaint.clickGiftCardCoupon(properties: Properties) {
    this.track("click gift card coupon", properties)
}

fun Freshpaint.clickThirdPartySignIn(properties: Properties) {
    this.track("click third party sign in", properties)
}

/**
 * The pop clip events share the "pop clip" suffix: view, close, mute and resize.
 */
fun Freshpaint.closePopClip(properties: Properties) {
    this.track("close pop clip", properties)
}

fun Freshpaint.commentLive(properties: Properties) {
    this.track("comment live", properties)
}

fun Freshpaint.continueAsGuest(properties: Properties) {
    this.track("continue as guest", properties)
}

fun Freshpaint.createAccount(properties: Properties) {
    this.track("create account", properties)
}

fun Freshpaint.disableFilter(properties: Properties) {
    this.track("disable filter", properties)
}

fun Freshpaint.enableFilter(properties: Properties) {
    this.track("enable filter", properties)
}

fun Freshpaint.enterEmailLogin(properties: Properties) {
    this.track("enter email login", properties)
}

fun Freshpaint.mutePopClip(properties: Properties) {
    this.track("mute pop clip", properties)
}

/**
 * Notification events come in two families, prompt and system, each with its own view and
 * selection event; the view names use the plural "notifications".
 */
fun Freshpaint.notificationPromptSelection(properties: Properties) {
    this.track("notification prompt selection", properties)
}

fun Freshpaint.notificationSystemSelection(properties: Properties) {
    this.track("notification system selection", properties)
}

fun Freshpaint.placeOrder(properties: Properties) {
    this.track("place order", properties)
}

fun Freshpaint.removeFromWaitlist(properties: Properties) {
    this.track("remove from waitlist", properties)
}

fun Freshpaint.removeGiftCardCoupon(properties: Properties) {
    this.track("remove gift card coupon", properties)
}

fun Freshpaint.removeProduct(properties: Properties) {
    this.track("remove product", properties)
}

fun Freshpaint.resizePopClip(properties: Properties) {
    this.track("resize pop clip", properties)
}

/**
 * The save events for contact info, order notes and shipping info each have a matching view event
 * further down.
 */
fun Freshpaint.saveContactInfo(properties: Properties) {
    this.track("save contact info", properties)
}

fun Freshpaint.saveOrderNotes(properties: Properties) {
    this.track("save order notes", properties)
}

fun Freshpaint.saveShippingInfo(properties: Properties) {
    this.track("save shipping info", properties)
}

/**
 * "search" and "view search" are different events, tracked by search and viewSearch.
 */
fun Freshpaint.search(properties: Properties) {
    this.track("search", properties)
}

fun Freshpaint.seeMoreFilters(properties: Properties) {
    this.track("see more filters", properties)
}

fun Freshpaint.selectVariant(properties: Properties) {
    this.track("select variant", properties)
}

fun Freshpaint.signIn(properties: Properties) {
    this.track("sign in", properties)
}

fun Freshpaint.startLive(properties: Properties) {
    this.track("start live", properties)
}

/**
 * "start session" is tracked apart from "app open", and neither function calls the other.
 */
fun Freshpaint.startSession(properties: Properties) {
    this.track("start session", properties)
}

fun Freshpaint.updatePaymentProcessor(properties: Properties) {
    this.track("update payment processor", properties)
}

fun Freshpaint.viewCategory(properties: Properties) {
    this.track("view category", properties)
}

/**
 * viewCheckout, viewPopClip and viewProduct share their names with data-lake functions in this
 * package; Kotlin tells them apart by the Freshpaint receiver and the Properties parameter.
 */
fun Freshpaint.viewCheckout(properties: Properties) {
    this.track("view checkout", properties)
}

fun Freshpaint.viewCollection(properties: Properties) {
    this.track("view collection", properties)
}

fun Freshpaint.viewContactInfo(properties: Properties) {
    this.track("view contact info", properties)
}

fun Freshpaint.viewFavorites(properties: Properties) {
    this.track("view favorites", properties)
}

fun Freshpaint.viewFilters(properties: Properties) {
    this.track("view filters", properties)
}

fun Freshpaint.viewLive(properties: Properties) {
    this.track("view live", properties)
}

fun Freshpaint.viewLoginModal(properties: Properties) {
    this.track("view login modal", properties)
}

fun Freshpaint.viewMyFeed(properties: Properties) {
    this.track("view my feed", properties)
}

fun Freshpaint.viewNotificationsPrompt(properties: Properties) {
    this.track("view notifications prompt", properties)
}

fun Freshpaint.viewNotificationsSystem(properties: Properties) {
    this.track("view notifications system", properties)
}

/**
 * The order confirmation page has its own view event, separate from "place order".
 */
fun Freshpaint.viewOrderConfirmationPage(properties: Properties) {
    this.track("view order confirmation page", properties)
}

fun Freshpaint.viewOrderNotes(properties: Properties) {
    this.track("view order notes", properties)
}

fun Freshpaint.viewPassword(properties: Properties) {
    this.track("view password", properties)
}

fun Freshpaint.viewPaymentInfo(properties: Properties) {
    this.track("view payment info", properties)
}

fun Freshpaint.viewPopClip(properties: Properties) {
    this.track("view pop clip", properties)
}

fun Freshpaint.viewProduct(properties: Properties) {
    this.track("view product", properties)
}

fun Freshpaint.viewSearch(properties: Properties) {
    this.track("view search", properties)
}

/**
 * Secondary offers have a view event here and an "add secondary offer" event.
 */
fun Freshpaint.viewSecondaryOffer(properties: Properties) {
    this.track("view secondary offer", properties)
}

fun Freshpaint.viewShippingInfo(properties: Properties) {
    this.track("view shipping info", properties)
}

fun Freshpaint.viewShopMenu(properties: Properties) {
    this.track("view shop menu", properties)
}

fun Freshpaint.viewStories(properties: Properties) {
    this.track("view stories", properties)
}

fun Freshpaint.viewWebview(properties: Properties) {
    this.track("view webview", properties)
}

/**
 * "webview action" is separate from "view webview", and any detail of the action can only travel
 * in the properties.
 */
fun Freshpaint.webviewAction(properties: Properties) {
    this.track("webview action", properties)
}
