// Stand-in for the Stripe Android SDK's PaymentLauncher (com.stripe.android.payments.paymentlauncher, a billing
// service we can't reach), which confirms a payment intent (here Klarna's) in Stripe's own pages. Those pages are
// not there, so a confirmation ends as if the shopper closed them (Canceled), unless a test's own call to
// PaymentLauncher.answerPaid(true) makes it end Completed.
package com.stripe.android.payments.paymentlauncher

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import com.stripe.android.model.ConfirmPaymentIntentParams

sealed class PaymentResult {
    object Completed : PaymentResult()

    object Canceled : PaymentResult()

    class Failed(val throwable: Throwable) : PaymentResult()
}

class PaymentLauncher private constructor(
    private val publishableKey: String,
    private val callback: PaymentResultCallback,
) {
    fun interface PaymentResultCallback {
        fun onPaymentResult(paymentResult: PaymentResult)
    }

    fun confirm(params: ConfirmPaymentIntentParams) {
        val result = when {
            !params.clientSecret.contains("_secret_") -> PaymentResult.Failed(IllegalArgumentException("Invalid client secret"))
            paid -> PaymentResult.Completed
            else -> PaymentResult.Canceled
        }
        Handler(Looper.getMainLooper()).post { callback.onPaymentResult(result) }
    }

    companion object {
        private var paid = false

        @JvmStatic
        fun create(fragment: Fragment, publishableKey: String, stripeAccountId: String? = null, callback: PaymentResultCallback) =
            PaymentLauncher(publishableKey, callback)

        /** Tests only: whether confirmations from now on complete (paid) or are closed by the shopper. */
        @JvmStatic
        fun answerPaid(paid: Boolean) {
            this.paid = paid
        }
    }
}
