package com.solrito.commentsoldkit.modules.events

// The shopper's payment method, as sent with the analytics events
enum class PaymentMethod(val payment: String) {
    KLARNA("klarna"),
    NONE("none"),
    PAYPAL("paypal"),
    SEZZLE("sezzle"),
    SQUARE("square"),
    STRIPE("stripe"),
}
