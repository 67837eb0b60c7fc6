/*
 * Runs the shopping bag and checkout screen. It loads the cart, store credit, user profile and
 * saved cards, and each server reply becomes a new BagState through setState and the transition
 * values on currentState. Every request goes through serviceManager.makeRequest with a callback,
 * and most failures end in handleOnError. The checkout method hands a freshly fetched cart to
 * checkoutWithCart; checkForSecondaryOffers either shows an offer or moves on to finishCheckout,
 * which picks PayPal, Sezzle, Klarna or a saved card from the stored DEFAULT_SOURCE. DataStorage
 * carries state between calls: the payment source, order notes, the PROCESSING_PAYMENT flag, the
 * Klarna id key and the guest tokens.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.viewModelScope
import com.braintreepayments.api.ClientTokenProvider
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSAppConfig
import com.solrito.commentsoldkit.entities.CSBalance
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSCart
import com.solrito.commentsoldkit.entities.CSCheckoutCompletedSummary
import com.solrito.commentsoldkit.entities.CSDropShipCart
import com.solrito.commentsoldkit.entities.CSEmail
import com.solrito.commentsoldkit.entities.CSGiftWithPurchaseItem
import com.solrito.commentsoldkit.entities.CSKlarnaToken
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSOrder
import com.solrito.commentsoldkit.entities.CSPostCoupon
import com.solrito.commentsoldkit.entities.CSPostItem
import com.solrito.commentsoldkit.entities.CSPostKlarnaComplete
import com.solrito.commentsoldkit.entities.CSPostProfile
import com.solrito.commentsoldkit.entities.CSPostStripeCard
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSSecondaryOfferResponse
import com.solrito.commentsoldkit.entities.CSSezzleApprovalLink
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.entities.CSStatusJWT
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.entities.purchaseprotection.PurchaseProtectionBody
import com.solrito.commentsoldkit.modules.attribution.AttributionExperience
import com.solrito.commentsoldkit.modules.attribution.EventStore
import com.solrito.commentsoldkit.modules.base.BasePaymentViewModel
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.EmbraceLogMessages
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.services.analytics.AnalyticsService
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.solrito.commentsoldkit.utils.Event
import com.solrito.commentsoldkit.utils.getTintString
import com.solrito.commentsoldkit.utils.isValidPhoneNumber
import dagger.hilt.android.lifecycle.HiltViewModel
import io.embrace.android.embracesdk.Embrace
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Hilt-injected screen model whose state starts as an empty BagState. UNCHECKED_CAST is suppressed
 * for the whole class, which covers the List<CSProduct> cast in getGWPProductWithId.
 * datalakeService and freshpaintService are public vals, unlike the other dependencies.
 */
@Suppress("UNCHECKED_CAST")
@HiltViewModel
class BagViewModel @Inject constructor(
    private val settingsManager: CSSettingsManager,
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    private val dataStorage: DataStorage,
    private val csLogger: CSLogger,
    private val analyticsService: AnalyticsService,
    val datalakeService: DataLakeService,
    val freshpaintService: FreshpaintEventService,
    application: Application,
) : BasePaymentViewModel<BagState>(
    BagState(),
    application, service, settingsManager
) {
    /**
     * Guards loadCurrentUser: while this holds any job, even a finished one, later calls send no
     * request.
     */
    var loadCurrentUserJob: Job? = null
    var tempCart: CSCart? = null
    /**
     * Read only once, when the ViewModel is built. isPhoneNumberValidForCheckout reads the config
     * again on each call, so the two can disagree if the config changes later.
     */
    val isPhoneNumberRequiredFlag = settingsManager.appConfig.isRequirePhoneNumberEnabled

    /**
     * Guests skip the store-credit request, but the cart is always fetched. applyStoreCredit and
     * removeStoreCredit call this after the server changes the balance, so both values are
     * refreshed.
     */
    fun loadCart() {
        if (!isGuestMode()) getStoreCreditBalance()
        getDropShipCart()
    }

    fun loadCurrentPaymentMethod() {
        viewModelScope.launch {
            // notSet is the sentinel for no chosen payment source. selectDefaultPayment writes the
            // same value, and slideError checks for it.
            val defaultSource: String = dataStorage.getString("DEFAULT_SOURCE", "notSet")
            setState(
                currentState.loadCurrentPaymentMethodState(
                    defaultSource
                )
            )
        }
    }

    fun setShowSignInSheet() {
        freshpaintService.viewLoginModalCheckout()
        setState(currentState.setShowSignInSheetState)
    }

    /**
     * An empty email does nothing. An email that is already registered blocks only guests, through
     * emailExistsState. A signed-in user, a null reply or emailExist false all go on to save the
     * profile.
     */
    fun validateEmail(email: String, firstName: String, lastName: String, phoneNumber: String?) {
        if (email.isNotEmpty()) {
            val csEmail = CSEmail(email)
            serviceManager.makeRequest(false, service.validateEmailExists(csEmail), object :
                CSCallback<CSStatus> {
                override fun onSuccess(obj: CSStatus?) {
                    if (obj != null && obj.emailExist && isGuestMode()) {
                        setState(
                            currentState.emailExistsState
                        )
                    } else {
                        saveContactInfo(email, firstName, lastName, phoneNumber)
                    }
                }

                override fun onError(t: Throwable?) {
                    // Each onError in this class reports to Embrace before it does anything else.
                    Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                    handleOnError(t)
                }
            })
        }
    }

    fun setContactInfo(email: String?, firstName: String?, lastName: String?, phoneNumber: String?) {
        setState(
            currentState.setContactInfoState(
                firstName,
                lastName,
                email,
                phoneNumber
            )
        )
    }

    /**
     * Only a reply with isSuccessful moves the state on and records a success event. A non-null
     * reply that is not successful changes nothing and records no event.
     */
    private fun saveContactInfo(email: String? = null, firstName: String, lastName: String, phoneNumber: String?) {
        val updatedContactInfo = CSPostProfile(firstName, lastName, email, phoneNumber)

        serviceManager.makeRequest(false, service.updateUserProfile(updatedContactInfo), object :
            CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {
                if (obj != null && obj.isSuccessful) {
                    freshpaintService.saveContactInfo(true)
                    setState(
                        currentState.saveContactInfoState
                    )
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                freshpaintService.saveContactInfo(false)
                handleOnError(t)
            }
        })
    }

    /**
     * The request runs inside a launched coroutine so that its Job can be kept.
     * loadCurrentUserCallback handles the profile reply.
     */
    internal fun loadCurrentUser() {
        if (loadCurrentUserJob == null) {
            loadCurrentUserJob = viewModelScope.launch {
                serviceManager.makeRequest(true, service.getUserProfile(), loadCurrentUserCallback(this@BagViewModel))
            }
        }
    }

    /**
     * The deleting state is set before the request is sent. deleteOrderCallback gets this
     * ViewModel and the order and handles the reply. The order's cartID is sent as a string.
     */
    fun deleteOrder(order: CSOrder) {
        setState(
            currentState.deleteOrderState
        )
        this.viewModelScope.launch {
            serviceManager.makeRequest(true,
                service.deleteItemFromCart(order.cartID.toString()),
                deleteOrderCallback(this@BagViewModel, order)
            )
        }
    }

    /**
     * getListCardCall comes from BasePaymentViewModel, and loadPaymentMethodsCallback handles the
     * card list that comes back.
     */
    internal fun loadPaymentMethods() {
        setState(
            currentState.loadPaymentMethodsState
        )
        this.viewModelScope.launch {
            serviceManager.makeRequest(false, getListCardCall(), loadPaymentMethodsCallback(this@BagViewModel))
        }
    }

    /**
     * Notes saved by updateOrderNotes are read back from the orderNotes key, with an empty string
     * when none are stored.
     */
    fun getOrderNotes() {
        val orderNotes = dataStorage.getString("orderNotes", "")
        setState(
            currentState.getOrderNotesState(
                orderNotes
            )
        )
    }

    /**
     * The notes are stored under orderNotes so they survive until finishCheckout clears them.
     * selectDefaultPayment also reads them.
     */
    fun updateOrderNotes(notes: String) {
        freshpaintService.saveOrderNotes(notes)
        dataStorage.setString("orderNotes", notes)
        setState(
            currentState.updateOrderNotesState(
                notes
            )
        )
    }

    /**
     * A null balance is passed on to storeCreditBalanceState unchanged.
     */
    private fun getStoreCreditBalance() {
        serviceManager.makeRequest(true, service.balance, object :
            CSCallback<CSBalance> {
            override fun onSuccess(balance: CSBalance?) {
                setState(
                    currentState.storeCreditBalanceState(
                        balance
                    )
                )
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                handleOnError(t)
            }
        })
    }

    fun addCouponCode(code: String) {
        // cartId is used only for the analytics event. Legacy carts use firstOrNull, so an empty
        // product list gives null. Drop-ship carts use first(), which expects at least one
        // shipment with at least one product, because first() throws NoSuchElementException on an
        // empty list.
        val cartId = when (currentState.cart) {
            is CSLegacyCart -> (currentState.cart as? CSLegacyCart)?.products?.firstOrNull()?.cartID
            is CSDropShipCart -> (currentState.cart as? CSDropShipCart)?.shipments?.first()?.cartProducts?.first()?.cartID
            else -> null
        }

        // cartId is computed before the state changes, so the event uses the cart as it was when
        // the call started.
        setState(
            currentState.addCouponCodeState
        )
        val csCouponCode = CSPostCoupon(code)
        serviceManager.makeRequest(true, service.addCoupon(csCouponCode), object :
            CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {
                // A null reply counts as a failure, and obj?.message then gives no reason.
                if (obj != null && obj.isSuccessful) {
                    freshpaintService.applyGiftCardCoupon(true, cartId, code)
                    setState(
                        currentState.addCouponCodeSuccessState
                    )
                } else {
                    freshpaintService.applyGiftCardCoupon(false, cartId, code, obj?.message)
                    setState(
                        currentState.addCouponCodeFailureState(obj)
                    )
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                freshpaintService.applyGiftCardCoupon(false, cartId, code, t?.localizedMessage)
                handleOnError(t)
            }
        })
    }

    fun removeCoupon(couponName: String?) {
        // Uses the same cart-id lookup as addCouponCode.
        val cartId = when (currentState.cart) {
            is CSLegacyCart -> (currentState.cart as? CSLegacyCart)?.products?.firstOrNull()?.cartID
            is CSDropShipCart -> (currentState.cart as? CSDropShipCart)?.shipments?.first()?.cartProducts?.first()?.cartID
            else -> null
        }

        setState(
            currentState.removeCouponState
        )
        // removeCouponCallback gets the coupon name, this ViewModel and the cart id, and handles
        // both the state and the event.
        serviceManager.makeRequest(true, service.removeCoupon(), removeCouponCallback(couponName, this, cartId))
    }

    /**
     * Credit is applied only when none is applied yet, meaning deducedBalance is null or exactly
     * 0.0. On success the cart and balance are reloaded instead of being patched in place, and the
     * reply body is ignored.
     */
    fun applyStoreCredit() {
        val storeCredit = currentState.cart?.deducedBalance ?: 0.0
        if (storeCredit == 0.0) {
            setState(
                currentState.applyStoreCreditState
            )
            serviceManager.makeRequest(true, service.postBalanceToCart(), object :
                CSCallback<CSStatus> {
                override fun onSuccess(obj: CSStatus) {
                    loadCart()
                }

                override fun onError(t: Throwable?) {
                    Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                    handleOnError(t)
                }
            })
        }
    }

    /**
     * Acts only when some credit is applied (deducedBalance > 0). It then reloads, like
     * applyStoreCredit.
     */
    fun removeStoreCredit() {
        val storeCredit = currentState.cart?.deducedBalance ?: 0.0
        if (storeCredit > 0) {
            setState(
                currentState.removeStoreCreditState
            )
            serviceManager.makeRequest(true, service.clearBalanceFromCart(), object :
                CSCallback<CSStatus> {
                override fun onSuccess(obj: CSStatus) {
                    loadCart()
                }

                override fun onError(t: Throwable?) {
                    Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                    handleOnError(t)
                }
            })
        }
    }

    /**
     * The toggle appears in the state at once, before the server confirms it. Then the seelID and
     * the flag are sent.
     */
    fun updateDeliveryGuarantee(isEnabled: Boolean, seelID: String) {
        setState(
            currentState.updateDeliveryGuaranteeState(isEnabled)
        )
        setDeliveryGuaranteeEnabled(isEnabled, seelID)
    }

    private fun setDeliveryGuaranteeEnabled(isEnabled: Boolean, seelID: String) {
        setState(
            currentState.setDeliveryGuaranteeEnabledState
        )
        // The reply is a drop-ship cart, which may be null. deliveryGuaranteeSuccess handles it in
        // a coroutine.
        serviceManager.makeRequest(false,
            service.setPurchaseProtection(PurchaseProtectionBody(seelID, isEnabled)), object :
            CSCallback<CSDropShipCart> {
            override fun onSuccess(obj: CSDropShipCart?) {
                viewModelScope.launch {
                    deliveryGuaranteeSuccess(obj, this@BagViewModel)
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                handleOnError(t)
            }
        })
    }

    /**
     * Used only when the config requires a phone number. If the user's number is null, blank or
     * rejected by isValidPhoneNumber, this clears isPurchaseInProcess, shows a message and returns
     * false, and every caller then stops. Otherwise it returns true.
     */
    private fun isPhoneNumberValidForCheckout(): Boolean {
        if (settingsManager.appConfig.isRequirePhoneNumberEnabled) {
            val phoneNumber = currentState.currentUser?.phoneNumber
            if (phoneNumber.isNullOrBlank() || !isValidPhoneNumber(phoneNumber)) {
                setState {
                    copy(
                        isPurchaseInProcess = false,
                        message = Event(
                            getStringForResource(R.string.add_phone_number_to_contact)
                        )
                    )
                }

                return false
            }

        }
        return true
    }

    /**
     * checkoutState is set before the phone check, so a failed check overwrites it. previousCart
     * is taken before the fresh cart is fetched, so checkoutWithCart receives both the old and the
     * new cart.
     */
    fun checkout(checkForSecondaryOffer: Boolean) {
        setState(
            currentState.checkoutState
        )
        if (!isPhoneNumberValidForCheckout()) return
        val previousCart = currentState.cart
        serviceManager.makeRequest(true, service.getCart(true), object :
            CSCallback<CSDropShipCart> {
            override fun onSuccess(obj: CSDropShipCart?) {
                if (obj == null) return
                // A null cart ends the flow with no state change. checkoutWithCart runs on
                // Dispatchers.Default, off the main thread.
                viewModelScope.launch(context = Dispatchers.Default) {
                    checkoutWithCart(this@BagViewModel, checkForSecondaryOffer, previousCart, cart = obj)
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                handleOnError(t)
            }
        })
    }

    internal fun checkForSecondaryOffers() {
        serviceManager.makeRequest(false, service.secondaryOffers, object :
            CSCallback<CSSecondaryOfferResponse> {
            override fun onSuccess(secondaryOfferResponse: CSSecondaryOfferResponse?) {
                // An offer needs both offerDetails and productDetails. If either is missing,
                // checkout goes on without an offer.
                val hasOffers = secondaryOfferResponse?.offerDetails != null && secondaryOfferResponse.productDetails != null
                if (hasOffers) {
                    setState(
                        currentState.secondaryOfferState(secondaryOfferResponse)
                    )
                } else {
                    finishCheckout()
                }
            }

            override fun onError(t: Throwable) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t.localizedMessage).message)
                handleOnError(t)
                // The error state is set first, and then finishCheckout still runs, so a failed
                // offer lookup does not stop the payment.
                finishCheckout()
            }
        })
    }

    fun selectSecondaryOfferSizeAndColor(size: String, color: String) {
        setState(
            currentState.selectSecondaryOfferSizeAndColorState(size, color)
        )
    }

    fun selectGiftWithPurchaseSizeAndColor(size: String, color: String) {
        setState(
            currentState.selectGiftWithPurchaseSizeAndColorState(size, color)
        )
    }

    /**
     * Returns with no state change when there is no cart or no selected card. The card id serves
     * as the Stripe token. Unlike startCardCheckout, this posts CSPostStripeCard directly with the
     * offer id and sends no Riskified token.
     */
    fun finishSecondaryOfferCheckout(secondaryOfferId: Int) {
        val cart = currentState.cart ?: return
        val token = currentState.card?.cardID ?: return
        setState(
            currentState.finishSecondaryOfferCheckoutState
        )
        serviceManager.makeRequest(true, service.stripeCheckout(
            CSPostStripeCard(
                token,
                currentState.orderNotes,
                cart.finalAmount,
                secondaryOfferId,
            )
        ), object :
            CSCallback<CSCheckoutCompletedSummary> {
            override fun onSuccess(obj: CSCheckoutCompletedSummary) {
                // Only success == true goes to checkoutSucceeded. Either way, placeOrder is then
                // reported with the first product's cart id, which expects a non-empty cart
                // because first() throws on empty lists. Cart types other than the two shown send
                // no placeOrder event.
                when (obj.success) {
                    true -> checkoutSucceeded(obj, cart)
                    else -> checkoutFailed(cart)
                }

                // Csk logic
                when (cart) {
                    is CSLegacyCart -> freshpaintService.placeOrder(obj, cartId = cart.products.first().cartID)
                    is CSDropShipCart -> freshpaintService.placeOrder(obj, cartId = cart.shipments.first().cartProducts.first().cartID)
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                handleOnError(t)
            }
        })
    }

    /**
     * Does nothing without a cart. PROCESSING_PAYMENT is set to true and the notes are cleared
     * before any payment starts. checkoutSucceeded, checkoutFailed and the two reset methods set
     * the flag back to false.
     */
    internal fun finishCheckout() {
        val cart = currentState.cart ?: return
        this.viewModelScope.launch {
            dataStorage.setBoolean("PROCESSING_PAYMENT", true)
            dataStorage.setString("orderNotes", "") // reset order notes
            setState(
                currentState.finishCheckoutState
            )
            // Read again here so that the branch follows the source stored now, not the one in the
            // state.
            val default_source: String = dataStorage.getString("DEFAULT_SOURCE", "notSet")
            csLogger.logStartCheckoutEvent(getApplication(), cart, default_source)
            // Local pickup passes without an address: a legacy cart needs both pickup enabled and
            // getIsLocal, and a drop-ship cart needs pickup selected.
            when {
                (cart is CSLegacyCart && cart.isLocalPickupEnabled && cart.getIsLocal()) ||
                        (cart is CSDropShipCart && cart.isLocalPickupSelected) -> {
                    // Any value other than the three wallet names is treated as a saved card id
                    // and used as the checkout token, for example a cardID that
                    // selectDefaultPayment stored.
                    when (default_source) {
                        "PAYPAL" -> startCheckoutPayPal(cart.finalAmount)
                        "SEZZLE" -> startCheckoutSezzle(cart.finalAmount)
                        "KLARNA" -> startCheckoutKlarna(cart.finalAmount)
                        else -> startCardCheckout(default_source)
                    }
                }
                // Checks currentState.cart instead of the cart captured above. A cart with an
                // address uses the same payment dispatch; without one,
                // finishCheckoutNoAddressState is shown.
                currentState.cart?.address != null -> {
                    when (default_source) {
                        "PAYPAL" -> startCheckoutPayPal(cart.finalAmount)
                        "SEZZLE" -> startCheckoutSezzle(cart.finalAmount)
                        "KLARNA" -> startCheckoutKlarna(cart.finalAmount)
                        else -> startCardCheckout(default_source)
                    }
                }
                else -> {
                    setState(
                        currentState.finishCheckoutNoAddressState(this@BagViewModel)
                    )
                }
            }
        }
    }

    /**
     * The Klarna state is set before the phone check, so a failed check replaces it.
     */
    private fun startCheckoutKlarna(amount: Double) {
        setState(
            currentState.startCheckoutKlarnaState
        )

        if (!isPhoneNumberValidForCheckout()) {
            return
        }

        serviceManager.makeRequest(true, service.getKlarnaPaymentIntent(amount), object : CSCallback<CSKlarnaToken> {

            override fun onSuccess(token: CSKlarnaToken) {
                // Both clientToken and paymentIntentId must be present. An unsuccessful reply, or
                // either value being null, gives klarnaMissingTokenState.
                if (token.isSuccessful) {
                    if (token.clientToken == null || token.paymentIntentId == null) {
                        setState(
                            currentState.klarnaMissingTokenState(this@BagViewModel)
                        )
                    } else {
                        // klarnaTokenReceived is launched, and klarnaTokenState is set right after
                        // without waiting for it.
                        viewModelScope.launch {
                            klarnaTokenReceived(this@BagViewModel, token)
                        }
                        setState(
                            currentState.klarnaTokenState(token)
                        )
                    }
                } else {
                    setState(
                        currentState.klarnaMissingTokenState(this@BagViewModel)
                    )
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                // Passing false makes handleOnError use handleOnErrorState, which carries the
                // purchase flag, instead of the fallback.
                handleOnError(t, false)
            }
        })
    }

    /**
     * Reads the stored Klarna id key inside a coroutine and completes with it. The key may be
     * null.
     */
    fun completeKlarnaCheckout() {
        viewModelScope.launch {
            val idKey = dataStorage.getString("klarna_payment_id_key")
            finishKlarnaCheckout(idKey)
        }
    }

    /**
     * A synchronous check for a zero-amount Klarna order. It completes and returns true only when
     * the stored key is nonce-amount-0. Otherwise it returns false and sends nothing.
     */
    fun completeKlarnaZeroPayment(): Boolean {
        val idKey = dataStorage.getString("klarna_payment_id_key")
        if (idKey == "nonce-amount-0") {
            finishKlarnaCheckout(idKey)
            return true
        }
        return false
    }

    /**
     * Needs a cart. The completion body holds the cart's final amount, the id key, the order notes
     * and the current Riskified token.
     */
    private fun finishKlarnaCheckout(idKey: String?) {
        val cart = currentState.cart ?: return

        setState(
            currentState.finishKlarnaCheckoutState
        )
        val completeToken = CSPostKlarnaComplete(cart.finalAmount, idKey, currentState.orderNotes, analyticsService.riskifiedToken())
        serviceManager.makeRequest(false, service.completeKlarnaPayment(completeToken), object :
            CSCallback<CSCheckoutCompletedSummary> {
            override fun onSuccess(obj: CSCheckoutCompletedSummary) {
                when (obj.success) {
                    true -> checkoutSucceeded(obj, cart)
                    else -> checkoutFailed(cart)
                }
                // Csk logic
                when (cart) {
                    is CSLegacyCart -> freshpaintService.placeOrder(obj, cartId = cart.products.first().cartID)
                    is CSDropShipCart -> freshpaintService.placeOrder(obj, cartId = cart.shipments.first().cartProducts.first().cartID)
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                handleOnError(t, false)
            }
        })
    }

    /**
     * A new provider is built on each read. When Braintree asks it for a client token, it requests
     * one, and payPalTokenCallback passes the result to Braintree's callback.
     */
    val clientTokenProvider: ClientTokenProvider get() {
        return ClientTokenProvider { callback ->
            serviceManager.makeRequest(true, service.payPalToken, payPalTokenCallback(callback))
        }
    }

    private fun startCheckoutPayPal(cartAmount: Double) {
        // Amounts below one cent skip the PayPal flow and complete at once with the nonce-amount-0
        // nonce, for example a finalAmount of 0.0 or 0.004. Larger amounts only set
        // startCheckoutPayPalState; finishPayPalCheckout is the entry point that takes a nonce.
        if (cartAmount < 0.01) {
            finishPayPalCheckout("nonce-amount-0")
        } else {
            setState(
                currentState.startCheckoutPayPalState
            )
        }
    }

    fun finishPayPalCheckout(paypalNonce: String) {
        setState(
            currentState.finishPayPalCheckoutState
        )

        if (!isPhoneNumberValidForCheckout()) {
            return
        }

        // The cart is fetched again. finishPayPalCheckoutCallback gets the cart from before the
        // fetch, this ViewModel and the nonce.
        val currentCart = currentState.cart
        serviceManager.makeRequest(true, service.getCart(true), finishPayPalCheckoutCallback(currentCart, this, paypalNonce))
    }

    private fun startCheckoutSezzle(cartAmount: Double) {
        setState(
            currentState.startCheckoutSezzleState
        )

        if (!isPhoneNumberValidForCheckout()) {
            return
        }

        serviceManager.makeRequest(false, service.getSezzleApprovalLink(cartAmount), object : CSCallback<CSSezzleApprovalLink> {
            override fun onSuccess(csPostSezzle: CSSezzleApprovalLink?) {
                // A null reply returns early and leaves startCheckoutSezzleState in place. Only
                // isSuccessful picks between approval and failure.
                if (csPostSezzle == null) return
                if (csPostSezzle.isSuccessful) {
                    setState(
                        currentState.sezzleApprovalState(csPostSezzle)
                    )
                } else {
                    setState(
                        currentState.sezzleFailureState(this@BagViewModel)
                    )
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                handleOnError(t, false)
            }
        })
    }

    fun finishCheckoutSezzle(paymentReference: String) {
        // Needs a cart, which is used only for logging and the result handlers. The request sends
        // just the payment reference and the order notes.
        val cart = currentState.cart ?: return
        setState(
            currentState.finishCheckoutSezzleState
        )

        serviceManager.makeRequest(false, service.getSezzlePaymentComplete(paymentReference, currentState.orderNotes), object : CSCallback<CSCheckoutCompletedSummary> {
            override fun onSuccess(obj: CSCheckoutCompletedSummary) {

                when (obj.success) {
                    true -> checkoutSucceeded(obj, cart)
                    else -> checkoutFailed(cart)
                }

                // Csk logic
                when (cart) {
                    is CSLegacyCart -> freshpaintService.placeOrder(obj, cartId = cart.products.first().cartID)
                    is CSDropShipCart -> freshpaintService.placeOrder(obj, cartId = cart.shipments.first().cartProducts.first().cartID)
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                handleOnError(t, false)
            }
        })
    }

    /**
     * token is the DEFAULT_SOURCE value that finishCheckout passes in. getCheckoutCall from the
     * base class builds the request from it, the notes, the final amount and the Riskified token.
     */
    private fun startCardCheckout(token: String) {
        val cart = currentState.cart ?: return

        setState(
            currentState.startCardCheckoutState
        )
        serviceManager.makeRequest(true, getCheckoutCall(token, currentState.orderNotes, cart.finalAmount, analyticsService.riskifiedToken()), object :
            CSCallback<CSCheckoutCompletedSummary> {
            override fun onSuccess(obj: CSCheckoutCompletedSummary) {

                when (obj.success) {
                    true -> checkoutSucceeded(obj, cart)
                    else -> checkoutFailed(cart)
                }
                // Csk logic
                when (cart) {
                    is CSLegacyCart -> freshpaintService.placeOrder(obj, cartId = cart.products.first().cartID)
                    is CSDropShipCart -> freshpaintService.placeOrder(obj, cartId = cart.shipments.first().cartProducts.first().cartID)
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                handleOnError(t, false)
            }
        })
    }

    /**
     * Runs in a coroutine. It clears PROCESSING_PAYMENT, logs the purchase with the configured
     * payment provider and the reply's success flag, calls updateRiskifiedToken and then shows the
     * summary state.
     */
    internal fun checkoutSucceeded(obj: CSCheckoutCompletedSummary, cart: CSCart) {
        viewModelScope.launch {
            dataStorage.setBoolean("PROCESSING_PAYMENT", false)
            csLogger.logPurchaseEvent(getApplication(), settingsManager.appConfig.paymentProvider, cart, obj.success)
            analyticsService.updateRiskifiedToken()
            setState(
                currentState.checkoutSucceededState(obj)
            )
        }
    }

    /**
     * Same steps as checkoutSucceeded, but it logs success as false, does not touch the Riskified
     * token and passes this ViewModel to the failure state.
     */
    internal fun checkoutFailed(cart: CSCart) {
        viewModelScope.launch {
            dataStorage.setBoolean("PROCESSING_PAYMENT", false)
            csLogger.logPurchaseEvent(getApplication(), settingsManager.appConfig.paymentProvider, cart, false)
            setState(
                currentState.checkoutFailedState(this@BagViewModel)
            )
        }
    }

    /**
     * Deletes the guest token linked to the stored FCM device token. On success, the returned jwt
     * is stored as guest_jwt, or notSet if it is missing, and DEFAULT_SOURCE is reset to notSet.
     * Errors go to refreshGuestTokenFailure instead of handleOnError.
     */
    fun refreshGuestToken() {
        setState(
            currentState.refreshGuestTokenState
        )
        serviceManager.makeRequest(false, service.deleteGuestToken(dataStorage.getString("fcm-deviceToken")), object :
            CSCallback<CSStatusJWT> {
            override fun onSuccess(status: CSStatusJWT?) {
                dataStorage.setString("guest_jwt", status?.jwt ?: "notSet")
                dataStorage.setString("DEFAULT_SOURCE", "notSet")
                setState(
                    currentState.refreshGuestTokenSuccessState
                )
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                this@BagViewModel.viewModelScope.launch {
                    refreshGuestTokenFailure(this@BagViewModel, t)
                }
            }
        })
    }

    /**
     * Guest mode holds when the flag is set or when the stored jwt equals the notSet sentinel;
     * either one alone is enough.
     */
    fun isGuestMode(): Boolean {
        return dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE") ||
            dataStorage.getString("jwt") == "notSet"
    }

    /**
     * A toggle: credit that is applied (above zero) is removed, otherwise credit is applied. For
     * example, deducedBalance 12.5 leads to removeStoreCredit, and null leads to applyStoreCredit.
     * A negative balance also reaches applyStoreCredit, whose == 0.0 check then sends nothing.
     */
    fun tapStoreCreditAmountText() {
        val storeCredit = currentState.cart?.deducedBalance ?: 0.0
        if (storeCredit > 0) {
            removeStoreCredit()
        } else {
            applyStoreCredit()
        }
    }

    val appConfig: CSAppConfig get() = settingsManager.appConfig

    /**
     * Clears only the stored flag, inside a coroutine, and leaves the state unchanged.
     */
    fun resetPaymentProcessing() {
        viewModelScope.launch {
            dataStorage.setBoolean("PROCESSING_PAYMENT", false)
        }
    }

    /**
     * Clears the flag at once and also resets the purchase-in-process part of the state.
     */
    fun resetPurchaseInProcess() {
        dataStorage.setBoolean("PROCESSING_PAYMENT", false)
        setState(
            currentState.resetPurchaseInProcessState
        )
    }

    /**
     * Parsed on every read. Color.parseColor throws IllegalArgumentException if the configured
     * tint string cannot be parsed.
     */
    val tintColor: Int get() = Color.parseColor(settingsManager.appConfig.colors.tint)

    /**
     * Parses the string that getTintString builds from the tint with the argument 5, and can throw
     * the same way.
     */
    val tintColorAlpha: Int get() =
        Color.parseColor(getTintString(settingsManager.appConfig.colors.tint, 5))

    /**
     * Order of choice: the first card with isDefault, then PAYPAL when PayPal is enabled, then
     * notSet. The choice is written to DEFAULT_SOURCE before the state changes. For example, cards
     * [A, B(default)] give B's cardID, and null cards with PayPal off give notSet.
     */
    override fun selectDefaultPayment(cards: List<CSCard>?) {
        viewModelScope.launch {
            val orderNotes = dataStorage.getString("orderNotes", "")
            val defaultCard = cards?.firstOrNull { it.isDefault }
            val defaultSource = when {
                defaultCard != null -> {
                    dataStorage.setString("DEFAULT_SOURCE", defaultCard.cardID)
                    defaultCard.cardID
                }
                settingsManager.appConfig.isPaypalEnabled -> {
                    dataStorage.setString("DEFAULT_SOURCE", "PAYPAL")
                    "PAYPAL"
                }
                else -> {
                    dataStorage.setString("DEFAULT_SOURCE", "notSet")
                    "notSet"
                }
            }
            setState(
                currentState.selectDefaultPaymentState(
                    this@BagViewModel,
                    defaultSource,
                    defaultCard,
                    orderNotes
                )
            )
        }
    }

    /**
     * Returns the first message that blocks the purchase, or null when checkout may go ahead. The
     * checks run in this order and the first match wins.
     */
    val slideError: String? get() {
        // either a contact info record or email has to be set
        if (isGuestMode() && currentState.currentUser == null) {
            return getStringForResource(R.string.purchase_email_required)
        }

        // if there's a guest user but there's no email, return an error
        if (isGuestMode() && (currentState.cart as? CSDropShipCart)?.customer?.contactInformation?.displayText?.isEmpty() == true) {
            return getStringForResource(R.string.purchase_email_required)
        }

        // For example, a drop-ship cart with pickup selected but two shipments still returns
        // address required. A null address list, a legacy cart or no cart at all take the else
        // branch.
        if ((currentState.cart as? CSDropShipCart)?.customer?.addresses?.isEmpty() == true) {
            // without an address only local pickup of a single shipment can go ahead
            if ((currentState.cart as? CSDropShipCart)?.isLocalPickupSelected != true) {
                return getStringForResource(R.string.purchase_address_required)
            }

            if ((currentState.cart as? CSDropShipCart)?.shipments?.size != 1) {
                return getStringForResource(R.string.purchase_address_required)
            }
        } else {
            // Only legacy carts can match these checks. A local cart with no address asks for a
            // location; any other legacy cart with no address asks for an address. Drop-ship carts
            // pass through.
            if ((currentState.cart as? CSLegacyCart)?.isLocal == true &&
                (currentState.cart as? CSLegacyCart)?.isAddressSet == false
            ) {
                return getStringForResource(R.string.purchase_location_required)
            }

            if ((currentState.cart as? CSLegacyCart)?.isAddressSet == false) {
                return getStringForResource(R.string.purchase_address_required)
            }
        }

        // Checked last, so contact and address messages come before a missing payment source.
        if (currentState.defaultPaymentSource == "notSet") {
            return getStringForResource(R.string.purchase_payment_required)
        }

        return null
    }

    /**
     * A null throwable does nothing, whatever isPurchaseInProcess is. With a throwable, both
     * branches log its message first. A given isPurchaseInProcess selects handleOnErrorState, and
     * a missing one selects the fallback state.
     */
    internal fun handleOnError(
        throwable: Throwable?,
        isPurchaseInProcess: Boolean? = null
    ) {
        if (throwable != null && isPurchaseInProcess != null) {
            csLogger.logError(throwable.localizedMessage)

            setState(handleOnErrorState(isPurchaseInProcess, throwable))
        } else {
            throwable?.let {
                csLogger.logError(it.localizedMessage)
                setState(

                    handleOnErrorFallbackState(
                        throwable
                    )
                )
            }
        }
    }

    /**
     * Uses the same getCart(true) call as checkout and finishPayPalCheckout. dropShipCartReceived
     * processes the cart, which may be null, in a coroutine.
     */
    private fun getDropShipCart() {
        serviceManager.makeRequest(true, service.getCart(true), object :
            CSCallback<CSDropShipCart> {
            override fun onSuccess(obj: CSDropShipCart?) {
                viewModelScope.launch {
                    dropShipCartReceived(obj, this@BagViewModel)
                }
            }

            override fun onError(t: Throwable?) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t?.localizedMessage).message)
                handleOnError(t)
            }
        })
    }

    /**
     * Finds the product's own variant by the colour and size of the variant passed in. A null
     * variant passes nulls for both.
     */
    fun addFreeGiftEvent(product: CSProduct, variant: CSVariant?) {
        freshpaintService.addProduct(
            location = freshpaintService.convertSourceToProductLocation("free_gift"),
            csProduct = product,
            variant = product.getVariant(variant?.color, variant?.size)
        )
    }

    fun viewProductEvent(product: CSProduct) {
        freshpaintService.viewProductFreeGift(product)
    }

    /**
     * Needs currentState.cart to be a CSDropShipCart; the hard cast throws for a legacy cart or no
     * cart. The shipment count goes only to the data-lake event.
     */
    fun viewCheckoutEvent(source: CSTransitionSource? = CSTransitionSource.UNKNOWN, hasGWP: Boolean, replayId: Int?) {
        val cart = (currentState.cart as CSDropShipCart)
        val shipmentCount = cart.shipments.size
        datalakeService.viewCheckoutEvent(source, hasGWP, shipmentCount, replayId)
        freshpaintService.viewCheckoutEvent(source, hasGWP)
    }

    /**
     * A null id sends no request. The reply is typed Any and cast unchecked to List<CSProduct>,
     * which the private overload handles. Failures and empty lists are only logged and leave the
     * state unchanged.
     */
    fun getGWPProductWithId(productID: Int?) {
        if (productID != null) {
            serviceManager.makeRequest(false, service.getProductId(productID.toString()), object :
                CSCallback<Any> {
                override fun onSuccess(o: Any?) {
                    onSuccess(o as List<CSProduct>?)
                }

                private fun onSuccess(products: List<CSProduct>?) {
                    if (!products.isNullOrEmpty()) {
                        setState(
                            currentState.gwpProductsState(products)
                        )
                    } else {
                        Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError("Products List = null").message)
                    }
                }

                override fun onError(t: Throwable) {
                    Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t.localizedMessage).message)
                }
            })
        }
    }

    /**
     * The item is attributed to the EventStore event for its product and to the FreeGift
     * experience. Only a successful reply changes the state; errors are only logged and never
     * reach handleOnError.
     */
    fun addGWPWithVariantsToCart(variant: CSVariant) {
        val csPostItem = CSPostItem(
            variant.productID.toString(),
            variant.id.toString(),
            EventStore.getInstance().event(variant.productID),
            AttributionExperience.FreeGift,
        )
        serviceManager.makeRequest(false, service.addItemToCart(csPostItem), object :
            CSCallback<CSStatus> {
            override fun onSuccess(status: CSStatus?) {
                if (status != null && status.isSuccessful) {
                    setState(
                        currentState.addGWPWithVariantsState(variant)
                    )
                }
            }

            override fun onError(t: Throwable) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t.localizedMessage).message)
            }
        })
    }

    /**
     * Same request as addGWPToCart but built from the gift item's own product and variant ids,
     * with a state transition that takes no argument.
     */
    fun addGWPToCart(gwpItem: CSGiftWithPurchaseItem) {
        val csPostItem = CSPostItem(
            gwpItem.productId.toString(),
            gwpItem.variantId.toString(),
            EventStore.getInstance().event(gwpItem.productId),
            AttributionExperience.FreeGift,
        )

        serviceManager.makeRequest(false, service.addItemToCart(csPostItem), object :
            CSCallback<CSStatus> {
            override fun onSuccess(status: CSStatus?) {
                if (status != null && status.isSuccessful) {
                    setState(
                        currentState.addGWPToCartState
                    )
                }
            }

            override fun onError(t: Throwable) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(t.localizedMessage).message)
            }
        })
    }

    /**
     * The SecondaryOffer attribution carries the variant id as a string. As with the gift methods,
     * a failure is only logged.
     */
    fun addSecondaryOfferToCart(secondaryOfferProduct: CSProduct, productVariantId: Int) {
        val csPostItem = CSPostItem(
            secondaryOfferProduct.productID.toString(),
            productVariantId.toString(),
            EventStore.getInstance().event(secondaryOfferProduct.productID),
            AttributionExperience.SecondaryOffer(productVariantId.toString()),
        )

        serviceManager.makeRequest(false, service.addItemToCart(csPostItem), object :
            CSCallback<CSStatus> {
            override fun onSuccess(status: CSStatus?) {
                if (status != null && status.isSuccessful) {
                    setState(
                        currentState.addSecondaryOfferToCartState
                    )
                }
            }

            override fun onError(ex: Throwable) {
                Embrace.getInstance().logError(EmbraceLogMessages.ApiCallFailureError(ex.localizedMessage).message)
            }
        })
    }
}
