/*
 * Each subclass fixes its message when it is constructed: the two error classes put their argument
 * into the text, and the objects carry fixed text.
 */
package com.solrito.commentsoldkit.modules.events

// The app's messages to the Embrace log
sealed class EmbraceLogMessages(val message: String) {
    /**
     * A null error gives "API call failed: null".
     */
    class ApiCallFailureError(error: String?) : EmbraceLogMessages("API call failed: $error")
    class CheckoutError(error: String) : EmbraceLogMessages("Checkout failed: $error")
    object MissingStripeConfigKlarna : EmbraceLogMessages("Klarna checkout without a Stripe config")
    object LivePlayerError : EmbraceLogMessages("Live player error")
    object LivePusherError : EmbraceLogMessages("Live Pusher error")
    object MissingCommentFields : EmbraceLogMessages("Live comment with missing fields not sent")
}
