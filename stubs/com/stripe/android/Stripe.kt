// Stand-in for the Stripe Android SDK (com.stripe.android, a billing service we can't reach): the members the
// app calls. Stripe itself is not there, so card tokens are made here. They follow Stripe's test-mode tokens:
// a token marked "chargeDeclined" is declined when the shop charges it, and that is what cards get, unless a
// test's own call to Stripe.answerPaid(true) makes new cards chargeable.
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token
import java.util.UUID

interface ApiResultCallback<in ResultType : Any> {
    fun onSuccess(result: ResultType)

    fun onError(e: Exception)
}

class CardException(message: String) : Exception(message)

class Stripe(context: Context, val publishableKey: String) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun createCardToken(cardParams: CardParams, idempotencyKey: String? = null, callback: ApiResultCallback<Token>) {
        mainHandler.post {
            val error = cardParams.validationError()
            if (error != null) {
                callback.onError(CardException(error))
            } else {
                // brand and last four travel in the token, as the shop reads them from Stripe
                val declined = if (paid) "" else "_chargeDeclined"
                val brand = cardParams.brand.lowercase().replace(" ", "")
                callback.onSuccess(Token("tok_${brand}_${cardParams.last4}${declined}_${UUID.randomUUID().toString().take(8)}"))
            }
        }
    }

    companion object {
        private var paid = false

        /** Tests only: whether cards tokenized from now on can be charged (paid) or are declined. */
        @JvmStatic
        fun answerPaid(paid: Boolean) {
            this.paid = paid
        }
    }
}

class PaymentConfiguration private constructor(val publishableKey: String, val stripeAccountId: String?) {
    companion object {
        private var instance: PaymentConfiguration? = null

        @JvmStatic
        @JvmOverloads
        fun init(context: Context, publishableKey: String, stripeAccountId: String? = null) {
            instance = PaymentConfiguration(publishableKey, stripeAccountId)
        }

        @JvmStatic
        fun getInstance(context: Context): PaymentConfiguration =
            instance ?: throw IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().")
    }
}
