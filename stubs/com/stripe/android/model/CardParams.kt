// Stand-in for the Stripe Android SDK's models (com.stripe.android.model, a billing service we can't reach): the
// card, token, address and payment parameters the app builds, as plain values.
package com.stripe.android.model

import java.util.Calendar

class CardParams(val number: String, val expMonth: Int, val expYear: Int, val cvc: String? = null) {
    val last4: String
        get() = number.takeLast(4)

    /**
     * This stub returns plain text and knows only these prefixes, so JCB, Diners Club, UnionPay
     * and Mastercard's 2221–2720 numbers give "Unknown"; Stripe returns a CardBrand value that
     * covers them.
     */
    val brand: String
        get() = when {
            number.startsWith("4") -> "Visa"
            number.take(2).toIntOrNull() in 51..55 -> "MasterCard"
            number.startsWith("34") || number.startsWith("37") -> "American Express"
            number.startsWith("6011") || number.startsWith("65") -> "Discover"
            else -> "Unknown"
        }

    // What Stripe answers for a card it can't take: a wrong number (Luhn check), a past date or a short code
    fun validationError(): String? {
        val digits = number.filter { it.isDigit() }
        val luhn = digits.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
        }.sum()
        val now = Calendar.getInstance()
        val year = if (expYear < 100) 2000 + expYear else expYear
        return when {
            digits.length !in 12..19 || luhn % 10 != 0 -> "Your card number is incorrect."
            expMonth !in 1..12 || year < now.get(Calendar.YEAR) ||
                (year == now.get(Calendar.YEAR) && expMonth < now.get(Calendar.MONTH) + 1) -> "Your card's expiration date is incorrect."
            cvc != null && cvc.length !in 3..4 -> "Your card's security code is incorrect."
            else -> null
        }
    }
}

/**
 * Only the id is kept; Stripe's Token also carries its type, creation time and card.
 */
class Token(val id: String)

class Address private constructor(
    val line1: String?,
    val line2: String?,
    val city: String?,
    val state: String?,
    val postalCode: String?,
    val country: String?,
) {
    class Builder {
        private var line1: String? = null
        private var line2: String? = null
        private var city: String? = null
        private var state: String? = null
        private var postalCode: String? = null
        private var country: String? = null

        fun setLine1(line1: String?) = apply { this.line1 = line1 }
        fun setLine2(line2: String?) = apply { this.line2 = line2 }
        fun setCity(city: String?) = apply { this.city = city }
        fun setState(state: String?) = apply { this.state = state }
        fun setPostalCode(postalCode: String?) = apply { this.postalCode = postalCode }
        fun setCountry(country: String?) = apply { this.country = country }
        fun build() = Address(line1, line2, city, state, postalCode, country)
    }
}

class PaymentMethod private constructor() {
    /**
     * Only address and email here; Stripe's BillingDetails also takes a name and phone.
     */
    class BillingDetails(val address: Address? = null, val email: String? = null)
}

class PaymentMethodCreateParams private constructor(val type: String, val billingDetails: PaymentMethod.BillingDetails?) {
    companion object {
        @JvmStatic
        fun createKlarna(billingDetails: PaymentMethod.BillingDetails) = PaymentMethodCreateParams("klarna", billingDetails)
    }
}

class ConfirmPaymentIntentParams private constructor(
    val paymentMethodCreateParams: PaymentMethodCreateParams,
    val clientSecret: String,
    val shipping: Shipping?,
) {
    class Shipping(val address: Address, val name: String)

    companion object {
        @JvmStatic
        fun createWithPaymentMethodCreateParams(
            paymentMethodCreateParams: PaymentMethodCreateParams,
            clientSecret: String,
            shipping: Shipping? = null,
        ) = ConfirmPaymentIntentParams(paymentMethodCreateParams, clientSecret, shipping)
    }
}
