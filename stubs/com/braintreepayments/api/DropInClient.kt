// Stand-in for Braintree's Drop-in UI (com.braintreepayments.api, a billing service we can't reach): the members
// the checkout calls. Like the real Drop-in it first asks the app's ClientTokenProvider for a client token; the
// shopper's side is not there, so the Drop-in answers as if the shopper closed it (UserCanceledException), unless
// a test's own call to DropInClient.answerPaid(true) makes it return a payment-method nonce.
package com.braintreepayments.api

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import java.util.UUID

fun interface ClientTokenProvider {
    fun getClientToken(callback: ClientTokenCallback)
}

interface ClientTokenCallback {
    fun onSuccess(clientToken: String)

    fun onFailure(error: Exception)
}

interface DropInListener {
    fun onDropInSuccess(dropInResult: DropInResult)

    fun onDropInFailure(error: Exception)
}

class PayPalCheckoutRequest(val amount: String)

class DropInRequest {
    var payPalRequest: PayPalCheckoutRequest? = null
}

class PaymentMethodNonce(val string: String)

class DropInResult(val paymentMethodNonce: PaymentMethodNonce?)

class UserCanceledException(message: String) : Exception(message)

class DropInClient(
    private val fragment: Fragment,
    private val clientTokenProvider: ClientTokenProvider,
    val returnUrlScheme: String,
) {
    private var listener: DropInListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setListener(listener: DropInListener) {
        this.listener = listener
    }

    fun launchDropIn(request: DropInRequest) {
        clientTokenProvider.getClientToken(object : ClientTokenCallback {
            override fun onSuccess(clientToken: String) {
                mainHandler.post {
                    if (!fragment.isAdded) return@post
                    val payPal = request.payPalRequest
                    if (paid && payPal != null) {
                        listener?.onDropInSuccess(DropInResult(PaymentMethodNonce("paypal-nonce-${UUID.randomUUID()}")))
                    } else {
                        listener?.onDropInFailure(UserCanceledException("User canceled DropIn."))
                    }
                }
            }

            override fun onFailure(error: Exception) {
                mainHandler.post { listener?.onDropInFailure(error) }
            }
        })
    }

    companion object {
        private var paid = false

        /** Tests only: whether the next Drop-ins return a PayPal nonce (paid) or are closed by the shopper. */
        @JvmStatic
        fun answerPaid(paid: Boolean) {
            this.paid = paid
        }
    }
}
