/*
 * Drives waitlist pre-authorization for one product: it loads the cart, waitlist and saved cards
 * over the network, keeps the results in one WaitListState, and submits the pre-authorization.
 * Each request goes through serviceManager.makeRequest with a callback built from this view model,
 * and the public methods below update state from those results. DataStorage is shared state: the
 * card chosen from the card list is stored under CARD_ID for finishPreAuth to read.
 * PROCESSING_PAYMENT is set true when a pre-authorization is sent and cleared by either
 * requestFailed overload or preAuthSucceeded.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.viewModelScope
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSPostCouponValidate
import com.solrito.commentsoldkit.entities.CSPostWaitlistPreAuth
import com.solrito.commentsoldkit.entities.CSWaitlistOrder
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.Event
import com.solrito.commentsoldkit.utils.isValidPhoneNumber
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import retrofit2.Call

@HiltViewModel
class WaitlistViewModel @Inject constructor(
    application: Application,
    private val dataStorage: DataStorage,
    private val serviceManager: CSServiceManager,
    private val service: CSService,
    private val settingsManager: CSSettingsManager,
    private val csLogger: CSLogger
) : BaseViewModel<WaitListState>(
    WaitListState(),
    application
) {

    /**
     * Holds the last coupon the server accepted. It is set only by validatedPreAuthCoupon, sent
     * with finishPreAuth and read back through couponCode.
     */
    private var validCoupon: String? = null

    init {
        initialStateUpdate().also { setState(it) }
    }
    /**
     * Sets the loading state before starting the cart request, so the screen shows progress while
     * data arrives.
     */
    fun requestWaitlistedProduct(waitlistID: Int) {
        requestWaitlistedProductState().also { setState(it) }
        refreshData(waitlistID)
    }

    fun validatePreAuthCoupon(couponCode: String) {
        validatePreAuthCouponCall(couponCode)
    }

    /**
     * Runs its checks in order: phone number, then address, then submission. Each failed check
     * sets state and returns before anything is sent.
     */
    fun performPreAuthorize() {
        performPreAuthorizeState().also { setState(it) }
        if (settingsManager.appConfig.isRequirePhoneNumberEnabled) {
            val cart = state.value.cart
            // A null cart skips the phone check. A null phone number gives null, and since null is
            // not true it counts as invalid.
            if (cart != null && cart.phoneNumber?.isValidPhoneNumber() != true) {
                phoneNumberInvalidState().also { setState(it) }
                return
            }
        }
        val addressReceived = state.value.addressReceived
        if (addressReceived == null || !addressReceived.isValidAddress) {
            val cart = state.value.cart
            // A local cart goes on without a valid address. Any other cart, or no cart, opens the
            // add-address screen instead.
            if (cart == null || !cart.isLocal) {
                setState {
                    copy(
                        openAddAddress = Event(true),
                        message = Event(
                            getApplication<Application>().getString(R.string.waitlist_set_address_preauthorize)
                        )
                    )
                }
                return
            }
        }
        val cart = state.value.cart
        // With no cart, nothing is submitted and the state from performPreAuthorizeState stays as
        // it is.
        if (cart != null) {
            finishPreAuth(state.value.waitListProduct?.waitlistID?.toString(), cart, validCoupon)
        }
    }

    fun removeWaitlistProduct(waitlistID: Int?) {
        waitlistID?.let { removeProduct(it.toString()) }
    }

    /**
     * Resets the payment flag and removes the replay and client keys, so a later attempt does not
     * see values left from this one.
     */
    fun requestFailed(message: String?) {
        if (message != null) {
            csLogger.logError(message)
        }
        dataStorage.setBoolean("PROCESSING_PAYMENT", false)
        dataStorage.removeValueForKey("LIVE_REPLAY_ID")
        dataStorage.removeValueForKey("klarna_client_key")

        requestFailedState(message).also { setState(it) }
    }

    /**
     * Unlike the String overload, this one also opens the add-address screen and leaves the replay
     * and client keys in storage.
     */
    fun requestFailed(messageResID: Int) {
        csLogger.logError(getApplication<Application>().getString(messageResID))
        dataStorage.setBoolean("PROCESSING_PAYMENT", false)
        setState {
            copy(
                openAddAddress = Event(true),
                message = Event(getApplication<Application>().getString(messageResID))
            )
        }
    }

    fun preAuthSucceeded() {
        dataStorage.setBoolean("PROCESSING_PAYMENT", false)
        dataStorage.setString("orderNotes", "")

        preAuthSucceededState().also { setState(it) }
    }

    /**
     * Cart and card state are set first. Order state is added only when the waitlist order is not
     * null.
     */
    fun dataRefreshed(waitlistOrder: CSWaitlistOrder?, cart: CSLegacyCart?, card: CSCard?) {
        dataRefreshedState(cart, card).also { setState(it) }
        waitlistOrder?.let { dataRefreshedOrderState(it).also { setState(it) } }
    }

    fun productRemovedFromWaitlist() {
        productRemovedState().also { setState(it) }
    }

    /**
     * Example: "SAVE10" is stored and emitted. An empty string is emitted as Event(""), but then
     * validCoupon is reset to null, so couponCode returns null. A null value only clears the
     * stored coupon.
     */
    fun validatedPreAuthCoupon(validatedCoupon: String?) {
        if (validatedCoupon != null) {
            validCoupon = validatedCoupon
            setState { copy(preAuthCoupon = Event(validCoupon)) }
        }
        if (validatedCoupon.isNullOrEmpty()) {
            validCoupon = null
        }
    }

    fun setProgressBarState() {
        progressBarState().also { setState(it) }
    }

    fun loadAddress() {
        viewModelScope.launch {
            serviceManager.makeRequest(true, service.getAddress(), loadAddressCallback(this@WaitlistViewModel))
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the configured tint is not a colour
     * string it can parse.
     */
    val tintColor: Int get() {
        return Color.parseColor(
            settingsManager.appConfig.colors.tint
        )
    }

    private fun refreshData(waitlistID: Int) {
        viewModelScope.launch {
            serviceManager.makeRequest(
                true,
                service.getLegacyCart(null),
                refreshDataCallback(this@WaitlistViewModel, waitlistID))
        }
    }

    /**
     * The cart is passed on to the callback, so it stays with the waitlist result for the next
     * step.
     */
    internal fun getWaitlist(waitlistID: Int, cart: CSLegacyCart?) {
        viewModelScope.launch {
            serviceManager.makeRequest(
                true,
                service.getWaitlist(),
                getWaitlistCallback(waitlistID, this@WaitlistViewModel, cart)
            )
        }
    }

    /**
     * The null check sends a failure through requestFailed instead of making a request.
     */
    private fun removeProduct(orderID: String?) {
        if (orderID == null) {
            requestFailed("Order ID is null")
            return
        }
        viewModelScope.launch {
            serviceManager.makeRequest(
                true,
                service.removeItemFromWaitlist(orderID),
                removeProductCallback(this@WaitlistViewModel)
            )
        }
    }

    private fun validatePreAuthCouponCall(couponCode: String) {
        viewModelScope.launch {
            serviceManager.makeRequest(
                true,
                service.validatePreauthCoupon(CSPostCouponValidate(couponCode)),
                validatePreAuthCouponCallback(this@WaitlistViewModel, couponCode)
            )
        }
    }

    /**
     * The flag is set before the request starts. If no card ID is stored, the source is sent as
     * "notSet".
     */
    private fun finishPreAuth(waitlistID: String?, cart: CSLegacyCart, coupon: String?) {
        dataStorage.setBoolean("PROCESSING_PAYMENT", true)
        val sourceID = dataStorage.getString("CARD_ID", "notSet")
        val postPreauth = CSPostWaitlistPreAuth(
            waitlistID!!,
            sourceID,
            cart.locationID,
            cart.isLocalPickupPreauth,
            coupon
        )
        viewModelScope.launch {
            serviceManager.makeRequest(
                true,
                service.waitlistPreAuth(postPreauth),
                finishPreAuthCallback(this@WaitlistViewModel)
            )
        }
    }

    internal fun listCards(waitlistOrder: CSWaitlistOrder?, cart: CSLegacyCart?) {
        val paymentProvider: String? =
            settingsManager.appConfig.paymentProvider
        // Only "square" and "stripe" produce a call. Any other provider, or none, passes a null
        // call to makeRequest.
        val call: Call<List<CSCard>>? = when (paymentProvider) {
            "square" -> service.squareListCards()
            "stripe" -> service.stripeListCards()
            else -> null
        }
        viewModelScope.launch {
            serviceManager.makeRequest(
                true,
                call,
                listCardsCallback(this@WaitlistViewModel, waitlistOrder, cart)
            )
        }
    }

    internal fun processCardList(
        cards: List<CSCard>,
        waitlistOrder: CSWaitlistOrder?,
        cart: CSLegacyCart?
    ) {
        // Exactly one card is used whether or not it is marked default. An empty list or several
        // cards go through the default-card search.
        if (cards.size == 1) processSingleCard(
            cards[0],
            waitlistOrder,
            cart
        ) else processMultipleCards(cards, waitlistOrder, cart)
    }

    private fun processSingleCard(card: CSCard, waitlistOrder: CSWaitlistOrder?, cart: CSLegacyCart?) {
        dataStorage.setString(
            "DEFAULT_SOURCE",
            card.cardID
        )
        dataStorage.setString("CARD_ID", card.id)
        dataRefreshed(waitlistOrder, cart, card)
    }

    private fun processMultipleCards(
        cards: List<CSCard>,
        waitlistOrder: CSWaitlistOrder?,
        cart: CSLegacyCart?
    ) {
        // Example: for cards [A, B(default)], B's cardID becomes DEFAULT_SOURCE and its id becomes
        // CARD_ID. With no default, or an empty list, dataRefreshed gets a null card.
        val defaultCard = cards.firstOrNull { it.isDefault }
        val sourceID = defaultCard?.cardID.orEmpty()
        val cardID = defaultCard?.id.orEmpty()
        // Without a default card the source is stored as "notSet"
        dataStorage.setString(
            "DEFAULT_SOURCE",
            sourceID.ifEmpty { "notSet" }
        )
        // Without a default card, CARD_ID is stored as an empty string and is not replaced by
        // "notSet".
        dataStorage.setString("CARD_ID", cardID)
        dataRefreshed(waitlistOrder, cart, defaultCard)
    }

    val couponCode: String? get() {
        return validCoupon
    }
}
