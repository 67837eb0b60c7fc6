/*
 * Each transition returns a copy of the receiver with a few fields changed and the rest kept.
 * Those that start a request set loading or isPurchaseInProcess to true, and those for its end
 * clear the flag and may add an Event. The ones taking a BagViewModel use it only for a localized
 * message or the pending cart. The two BagViewModel extensions at the end build from its
 * currentState instead of a receiver.
 */
package com.solrito.commentsoldkit.modules.checkout

import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSBalance
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSCheckoutCompletedSummary
import com.solrito.commentsoldkit.entities.CSKlarnaToken
import com.solrito.commentsoldkit.entities.CSPostProfile
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSSecondaryOfferResponse
import com.solrito.commentsoldkit.entities.CSSezzleApprovalLink
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.utils.Event

// The bag's transitions: each names what happened and gives the state that follows

fun BagState.loadCurrentPaymentMethodState(defaultSource: String) = copy(defaultPaymentSource = defaultSource)

/**
 * A getter, so each read builds a new Event(true) instead of reusing one.
 */
val BagState.setShowSignInSheetState get() = copy(shouldShowSignInSheet = Event(true))

val BagState.emailExistsState get() = copy(loading = false, emailExists = Event(true))

/**
 * Missing names become empty strings, while a null email or phone stays null.
 */
fun BagState.setContactInfoState(firstName: String?, lastName: String?, email: String?, phone: String?) =
    copy(contactInfo = CSPostProfile(firstName.orEmpty(), lastName.orEmpty(), email, phone))

val BagState.saveContactInfoState get() = copy(loading = false, contactInfoSaved = Event(true))

/**
 * This and the other loading-only transitions below just raise loading; a later success or error
 * transition lowers it.
 */
val BagState.deleteOrderState get() = copy(loading = true)

val BagState.loadPaymentMethodsState get() = copy(loading = true)

fun BagState.getOrderNotesState(notes: String) = copy(orderNotes = notes)

fun BagState.updateOrderNotesState(notes: String) = copy(orderNotes = notes)

fun BagState.storeCreditBalanceState(balance: CSBalance?) = copy(storeCreditBalance = balance)

val BagState.addCouponCodeState get() = copy(loading = true)

val BagState.addCouponCodeSuccessState get() = copy(loading = false, couponUpdated = Event(true))

/**
 * A null status gives an empty message.
 */
fun BagState.addCouponCodeFailureState(status: CSStatus?) = copy(loading = false, error = Event(status?.message.orEmpty()))

val BagState.removeCouponState get() = copy(loading = true)

val BagState.applyStoreCreditState get() = copy(loading = true)

val BagState.removeStoreCreditState get() = copy(loading = true)

fun BagState.updateDeliveryGuaranteeState(isEnabled: Boolean) = copy(deliveryGuaranteeSelected = isEnabled)

val BagState.setDeliveryGuaranteeEnabledState get() = copy(loading = true)

val BagState.checkoutState get() = copy(isPurchaseInProcess = true)

/**
 * A new offer drops any variant picked for the old one, and a null response leaves no event.
 */
fun BagState.secondaryOfferState(resp: CSSecondaryOfferResponse?) =
    copy(secondaryOfferResponse = resp?.let { Event(it) }, secondaryOfferVariant = null)

/**
 * Looks the variant up in the current offer's product details, passing color first. With no offer
 * response, the variant is null.
 */
fun BagState.selectSecondaryOfferSizeAndColorState(size: String, color: String) =
    copy(secondaryOfferVariant = secondaryOfferResponse?.peekContent()?.productDetails?.getVariant(color, size))

/**
 * The same lookup, run against the product held in gwpProduct.
 */
fun BagState.selectGiftWithPurchaseSizeAndColorState(size: String, color: String) =
    copy(gwpVariant = gwpProduct?.peekContent()?.getVariant(color, size))

val BagState.finishSecondaryOfferCheckoutState get() = copy(isPurchaseInProcess = true)

val BagState.finishCheckoutState get() = copy(isPurchaseInProcess = true)

/**
 * Stops the purchase and shows the address-required message.
 */
fun BagState.finishCheckoutNoAddressState(vm: BagViewModel) =
    copy(isPurchaseInProcess = false, error = Event(vm.getStringForResource(R.string.purchase_address_required)))

val BagState.startCheckoutKlarnaState get() = copy(isPurchaseInProcess = true)

fun BagState.klarnaMissingTokenState(vm: BagViewModel) =
    copy(isPurchaseInProcess = false, error = Event(vm.getStringForResource(R.string.klarna_unavailable)))

/**
 * A token with no client token sets klarnaToken to null.
 */
fun BagState.klarnaTokenState(token: CSKlarnaToken) = copy(klarnaToken = token.clientToken?.let { Event(it) })

val BagState.finishKlarnaCheckoutState get() = copy(isPurchaseInProcess = true)

/**
 * Besides marking the purchase busy, emits the event that opens the PayPal window.
 */
val BagState.startCheckoutPayPalState get() = copy(isPurchaseInProcess = true, startPaypalWindow = Event(true))

val BagState.finishPayPalCheckoutState get() = copy(isPurchaseInProcess = true)

val BagState.startCheckoutSezzleState get() = copy(isPurchaseInProcess = true)

fun BagState.sezzleApprovalState(link: CSSezzleApprovalLink) = copy(sezzleApprovalLink = Event(link))

fun BagState.sezzleFailureState(vm: BagViewModel) =
    copy(isPurchaseInProcess = false, error = Event(vm.getStringForResource(R.string.sezzle_unavailable)))

val BagState.finishCheckoutSezzleState get() = copy(isPurchaseInProcess = true)

val BagState.startCardCheckoutState get() = copy(isPurchaseInProcess = true)

/**
 * Keeps completedSummary until resetPurchaseInProcessState clears it, and empties the notes and
 * the secondary offer fields for the next order.
 */
fun BagState.checkoutSucceededState(summary: CSCheckoutCompletedSummary) = copy(
    isPurchaseInProcess = false,
    completedSummary = summary,
    orderNotes = "",
    secondaryOfferAdded = null,
    secondaryOfferResponse = null,
)

fun BagState.checkoutFailedState(vm: BagViewModel) =
    copy(isPurchaseInProcess = false, error = Event(vm.getStringForResource(R.string.payment_declined)))

val BagState.refreshGuestTokenState get() = copy(loading = true)

/**
 * After a new guest token, the payment source falls back to notSet and the card and user are
 * cleared.
 */
val BagState.refreshGuestTokenSuccessState get() = copy(loading = false, defaultPaymentSource = "notSet", card = null, currentUser = null)

val BagState.resetPurchaseInProcessState get() = copy(isPurchaseInProcess = false, completedSummary = null)

/**
 * Prefers the view model's tempCart when set, and otherwise keeps the current cart.
 */
fun BagState.selectDefaultPaymentState(vm: BagViewModel, defaultSource: String, defaultCard: CSCard?, orderNotes: String) = copy(
    cart = vm.tempCart ?: cart,
    loading = false,
    defaultPaymentSource = defaultSource,
    card = defaultCard,
    orderNotes = orderNotes,
)

/**
 * Takes the first product, so an empty list throws NoSuchElementException; any earlier variant
 * choice is dropped.
 */
fun BagState.gwpProductsState(products: List<CSProduct>) = copy(gwpProduct = Event(products.first()), gwpVariant = null)

/**
 * The pair's second is the chosen variant, or null from addGWPToCartState below.
 */
fun BagState.addGWPWithVariantsState(variant: CSVariant) = copy(sentBuyRequest = Event(Pair(true, variant)))

val BagState.addGWPToCartState get() = copy(sentBuyRequest = Event(Pair(true, null)))

val BagState.addSecondaryOfferToCartState get() = copy(secondaryOfferAdded = true)

// The same state once a request failed: its message shown, the purchase going on or not
fun BagViewModel.handleOnErrorState(isPurchaseInProcess: Boolean, t: Throwable): BagState =
    currentState.copy(loading = false, isPurchaseInProcess = isPurchaseInProcess, error = Event(t.localizedMessage.orEmpty()))

/**
 * Unlike handleOnErrorState, this leaves isPurchaseInProcess as it is; for example, called while
 * it is true, the result still has it true.
 */
fun BagViewModel.handleOnErrorFallbackState(t: Throwable): BagState =
    currentState.copy(loading = false, error = Event(t.localizedMessage.orEmpty()))
