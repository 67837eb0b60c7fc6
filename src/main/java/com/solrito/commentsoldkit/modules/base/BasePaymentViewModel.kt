/*
 * Builds the Retrofit calls that list, delete and charge cards. The Square or Stripe endpoint is
 * chosen from the app config's payment provider each time a call is built. Subclasses decide which
 * card is selected by default.
 */
package com.solrito.commentsoldkit.modules.base

import android.app.Application
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSCheckoutCompletedSummary
import com.solrito.commentsoldkit.entities.CSPostStripeCard
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.utils.CSSettingsManager
import retrofit2.Call

// The card calls of the shop's card processor (Square or Stripe, from the app config), shared by the screens that pay
abstract class BasePaymentViewModel<S : State>(
    initialState: S,
    application: Application,
    private val service: CSService,
    private val settingsManager: CSSettingsManager,
) : BaseViewModel<S>(initialState, application) {

    abstract fun selectDefaultPayment(cards: List<CSCard>?)

    /**
     * Returns null when the provider is neither "square" nor "stripe", so callers have no call to
     * run in that case.
     */
    fun getListCardCall(): Call<List<CSCard>>? = when (settingsManager.appConfig.paymentProvider) {
        "square" -> service.squareListCards()
        "stripe" -> service.stripeListCards()
        else -> null
    }

    /**
     * Returns null for an unknown provider, in the same way as getListCardCall.
     */
    fun getDeleteCardCall(cardId: String): Call<CSStatus>? = when (settingsManager.appConfig.paymentProvider) {
        "square" -> service.squareDeleteCard(cardId)
        "stripe" -> service.stripeDeleteCard(cardId)
        else -> null
    }

    /**
     * Both providers get the same CSPostStripeCard body. Any provider other than "square", unknown
     * ones included, is charged through Stripe.
     */
    fun getCheckoutCall(token: String, orderNotes: String?, amount: Double, riskifiedToken: String?): Call<CSCheckoutCompletedSummary> {
        val body = CSPostStripeCard(token, orderNotes, amount)
        return when (settingsManager.appConfig.paymentProvider) {
            "square" -> service.squareCheckout(body, riskifiedToken)
            else -> service.stripeCheckout(body, riskifiedToken)
        }
    }
}
