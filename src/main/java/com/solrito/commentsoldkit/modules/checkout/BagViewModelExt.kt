/*
 * Handles the answers to the bag's shop calls for BagViewModel. Each factory returns a CSCallback
 * that writes the result into the view model's state, logs failures to Embrace and passes errors
 * to handleOnError. Several paths set vm.tempCart before the state's cart, so later steps read the
 * newest cart. The checkout paths compare the freshly fetched cart with the one the shopper saw.
 * They stop when it is empty or its final amount moved, and only otherwise go on to secondary
 * offers, finishing, or the PayPal payment request.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.app.Application
import com.braintreepayments.api.ClientTokenCallback
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSCart
import com.solrito.commentsoldkit.entities.CSCheckoutCompletedSummary
import com.solrito.commentsoldkit.entities.CSDropShipCart
import com.solrito.commentsoldkit.entities.CSKlarnaToken
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSOrder
import com.solrito.commentsoldkit.entities.CSPayPalToken
import com.solrito.commentsoldkit.entities.CSPostStripeCard
import com.solrito.commentsoldkit.entities.CSProfile
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.debugfeatureflag.DeveloperDebugUtil
import com.solrito.commentsoldkit.modules.debugfeatureflag.DeveloperSettingsFragment
import com.solrito.commentsoldkit.modules.events.EmbraceLogMessages
import com.solrito.commentsoldkit.services.analytics.AnalyticsService
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.Event
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import io.embrace.android.embracesdk.Embrace

// The bag's callbacks and follow-ups, outside BagViewModel; they reach the app's singletons through Hilt

@EntryPoint
@InstallIn(SingletonComponent::class)
internal interface BagEntryPoint {
    /**
     * Each accessor returns the instance bound in the app's SingletonComponent.
     */
    fun service(): CSService
    fun serviceManager(): CSServiceManager
    fun dataStorage(): DataStorage
    fun analyticsService(): AnalyticsService
}

/**
 * This is looked up from the application's Hilt component every time it is read, so the view model
 * holds no reference to these singletons.
 */
private val BagViewModel.singletons: BagEntryPoint
    get() = EntryPointAccessors.fromApplication(getApplication<Application>(), BagEntryPoint::class.java)

/**
 * Only the throwable's localized message is logged, and a null throwable passes null on.
 */
private fun logApiError(t: Throwable?) {
    Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
}

/**
 * Gives the cart id that tags the placed-order analytics event. For a legacy cart it is the first
 * product's id, and for a drop-ship cart it is the first product of the first shipment. Empty
 * carts and other cart types give null, and then no event is sent.
 */
private fun CSCart.firstCartId(): Int? = when (this) {
    is CSLegacyCart -> products.firstOrNull()?.cartID
    is CSDropShipCart -> shipments.firstOrNull()?.cartProducts?.firstOrNull()?.cartID
    else -> null
}

/**
 * Clears loadCurrentUserJob on either outcome. A null profile on success is stored as it is.
 */
internal fun loadCurrentUserCallback(vm: BagViewModel) = object : CSCallback<CSProfile> {
    override fun onSuccess(obj: CSProfile?) {
        vm.loadCurrentUserJob = null
        vm.setState(vm.currentState.copy(currentUser = obj))
    }

    // a guest has no profile until the contact info is saved
    override fun onError(t: Throwable?) {
        vm.loadCurrentUserJob = null
    }
}

/**
 * Reports the removal to analytics with the shop's success flag, which is false for a null answer.
 * It then reloads the cart whether or not the removal succeeded.
 */
internal fun deleteOrderCallback(vm: BagViewModel, order: CSOrder) = object : CSCallback<CSStatus> {
    override fun onSuccess(obj: CSStatus?) {
        vm.freshpaintService.removeProduct(obj?.isSuccessful == true, order)
        vm.loadCart()
    }

    override fun onError(t: Throwable?) {
        logApiError(t)
        vm.freshpaintService.removeProduct(false, order)
        vm.handleOnError(t)
    }
}

// Keeps the payment source the shopper chose while it still exists, else picks the default one
internal fun loadPaymentMethodsCallback(vm: BagViewModel) = object : CSCallback<List<CSCard>> {
    // A saved card is kept only if its id is still in the fetched list. PAYPAL, SEZZLE and KLARNA
    // are kept with no card. For example, source "card_1" with a list lacking it goes to
    // selectDefaultPayment.
    override fun onSuccess(obj: List<CSCard>?) {
        val source = vm.currentState.defaultPaymentSource
        val chosenCard = obj?.firstOrNull { it.cardID == source }
        if (chosenCard != null || source in listOf("PAYPAL", "SEZZLE", "KLARNA")) {
            // vm.tempCart is preferred over the state's cart because callers set it to the latest
            // cart fetched.
            vm.setState(vm.currentState.copy(cart = vm.tempCart ?: vm.currentState.cart, loading = false, card = chosenCard))
        } else {
            vm.selectDefaultPayment(obj)
        }
    }

    // Loading is turned off before the error is handled.
    override fun onError(t: Throwable?) {
        logApiError(t)
        vm.setState(vm.currentState.copy(loading = false))
        vm.handleOnError(t)
    }
}

/**
 * A null answer counts as a failure, just like success=false. On success the coupon state is set
 * and the cart is reloaded so the totals reflect the removal. A null coupon name is reported as an
 * empty string.
 */
internal fun removeCouponCallback(couponName: String?, vm: BagViewModel, cartId: Int?) = object : CSCallback<CSStatus> {
    override fun onSuccess(obj: CSStatus?) {
        if (obj != null && obj.isSuccessful) {
            vm.freshpaintService.removeGiftCardCoupon(true, cartId, couponName.orEmpty())
            vm.setState(vm.currentState.addCouponCodeSuccessState)
            vm.loadCart()
        } else {
            vm.freshpaintService.removeGiftCardCoupon(false, cartId, couponName.orEmpty())
            vm.setState(vm.currentState.addCouponCodeFailureState(obj))
        }
    }

    override fun onError(t: Throwable?) {
        logApiError(t)
        vm.freshpaintService.removeGiftCardCoupon(false, cartId, couponName.orEmpty())
        vm.handleOnError(t)
    }
}

// Hands the shop's PayPal client token to the Drop-in
internal fun payPalTokenCallback(callback: ClientTokenCallback) = object : CSCallback<CSPayPalToken> {
    // A missing or empty token becomes a failure instead of being passed to the Drop-in.
    override fun onSuccess(obj: CSPayPalToken?) {
        val token = obj?.token
        if (token.isNullOrEmpty()) callback.onFailure(IllegalStateException("The shop gave no PayPal client token"))
        else callback.onSuccess(token)
    }

    override fun onError(t: Throwable?) {
        logApiError(t)
        // Null or non-Exception throwables are wrapped, since onFailure takes an Exception.
        callback.onFailure(t as? Exception ?: Exception(t))
    }
}

// With the cart fetched again after the Drop-in: pays the PayPal nonce for it, unless it changed meanwhile
internal fun finishPayPalCheckoutCallback(previousCart: CSCart?, vm: BagViewModel, nonce: String) = object : CSCallback<CSDropShipCart> {
    override fun onSuccess(obj: CSDropShipCart?) {
        // A null answer stops here without any state change.
        if (obj == null) return
        if (cartChanged(vm, previousCart, obj)) return
        val singletons = vm.singletons
        // The nonce is charged for the freshly fetched cart's finalAmount, along with the saved
        // order notes and the analytics service's riskifiedToken.
        val body = CSPostStripeCard(nonce, vm.currentState.orderNotes, obj.finalAmount)
        singletons.serviceManager().makeRequest(true, singletons.service().payPalCheckout(body, singletons.analyticsService().riskifiedToken()),
            object : CSCallback<CSCheckoutCompletedSummary> {
                override fun onSuccess(summary: CSCheckoutCompletedSummary) {
                    // Both outcomes end in a checkout call. The order analytics event is sent
                    // either way when a first cart id exists.
                    if (summary.success) vm.checkoutSucceeded(summary, obj) else vm.checkoutFailed(obj)
                    obj.firstCartId()?.let { vm.freshpaintService.placeOrder(summary, it) }
                }

                override fun onError(t: Throwable?) {
                    logApiError(t)
                    vm.handleOnError(t, false)
                }
            })
    }

    override fun onError(t: Throwable?) {
        logApiError(t)
        vm.handleOnError(t, false)
    }
}

// Stops the purchase when the cart the shopper saw is not the cart the shop would charge
private fun cartChanged(vm: BagViewModel, previousCart: CSCart?, cart: CSCart): Boolean {
    // A cart counts as changed when the new cart is empty, or when a previous cart is known and
    // its finalAmount differs. With no previous cart, only emptiness counts. For example, a
    // previous 42.00 against a new 39.50 stops checkout. The new cart is then shown with the
    // cart-changed message, and isPurchaseInProcess is cleared.
    if (cart.isCartEmpty() || (previousCart != null && previousCart.finalAmount != cart.finalAmount)) {
        vm.tempCart = cart
        vm.setState(
            vm.currentState.copy(
                cart = cart,
                isPurchaseInProcess = false,
                error = Event(vm.getStringForResource(R.string.checkout_cart_changed))
            )
        )
        return true
    }
    return false
}

/**
 * A null cart keeps the state's current cart but still ends loading.
 */
internal fun deliveryGuaranteeSuccess(cart: CSDropShipCart?, vm: BagViewModel) {
    if (cart != null) vm.tempCart = cart
    vm.setState(vm.currentState.copy(cart = cart ?: vm.currentState.cart, loading = false))
}

internal fun checkoutWithCart(vm: BagViewModel, checkForSecondaryOffer: Boolean, previousCart: CSCart?, cart: CSDropShipCart) {
    // The changed-cart check runs first. Otherwise the cart goes into tempCart and state before
    // checkForSecondaryOffers or finishCheckout runs.
    if (cartChanged(vm, previousCart, cart)) return
    vm.tempCart = cart
    vm.setState(vm.currentState.copy(cart = cart))
    if (checkForSecondaryOffer) vm.checkForSecondaryOffers() else vm.finishCheckout()
}

// Keeps the payment intent's id for completing the Klarna payment; a cart with nothing to pay needs no payment
internal fun klarnaTokenReceived(vm: BagViewModel, token: CSKlarnaToken) {
    val amount = vm.currentState.cart?.finalAmount ?: 0.0
    // Amounts under one cent store the marker "nonce-amount-0" instead of an intent id. For
    // example, finalAmount 0.0, or no cart, stores the marker, while 12.50 stores the token's
    // paymentIntentId, or an empty string when that is null.
    val idKey = if (amount < 0.01) "nonce-amount-0" else token.paymentIntentId.orEmpty()
    vm.singletons.dataStorage().setString("klarna_payment_id_key", idKey)
}

internal fun refreshGuestTokenFailure(vm: BagViewModel, t: Throwable?) {
    vm.handleOnError(t)
    // Loading is ended here as well, after the error is handled.
    vm.setState(vm.currentState.copy(loading = false))
}

// The cart is shown at once; the shopper, the order notes and the payment method follow
internal fun dropShipCartReceived(cart: CSDropShipCart?, vm: BagViewModel) {
    // A null cart only ends loading, and tempCart and the state keep the previous cart.
    if (cart == null) {
        vm.setState(vm.currentState.copy(loading = false))
        return
    }
    vm.tempCart = cart
    // Keeps the cart for the developer settings' JSON viewer under CART_API_PAYLOAD.
    DeveloperDebugUtil.addJsonPayload(DeveloperSettingsFragment.CART_API_PAYLOAD, cart)
    vm.setState(vm.currentState.copy(cart = cart, loading = false))
    // These requests start only after the cart is in tempCart and state, where
    // loadPaymentMethodsCallback reads it.
    vm.getOrderNotes()
    vm.loadCurrentUser()
    // When no card-list call is available, the default payment is picked with no cards.
    if (vm.getListCardCall() == null) vm.selectDefaultPayment(null) else vm.loadPaymentMethods()
}
