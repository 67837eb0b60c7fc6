/*
 * Builds each next state of CardChangeViewModel as a copy of currentState, and holds the callbacks
 * that turn server replies about cards into new states. The plain update functions only return a
 * copy for the caller to apply, while the callbacks call setState themselves. Request starters
 * raise isLoading, and the failure path lowers it again through failed. The two callbacks on the
 * add-card path share a CompletableDeferred<Boolean>, which ends true only when the new card's id
 * is found in the reloaded card list.
 */
package com.solrito.commentsoldkit.modules.checkout

import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.utils.Event
import com.stripe.android.model.Token
import kotlinx.coroutines.CompletableDeferred

// The payment screen's state updates and request callbacks

fun CardChangeViewModel.cartLoadedUpdate(source: String, cart: CSLegacyCart) =
    currentState.copy(paymentSource = source, cart = cart)

/**
 * Loading, new-card, add, delete and save starters only raise isLoading; clearing it is left to
 * whatever handles the reply.
 */
fun CardChangeViewModel.loadPaymentMethodsStateUpdate() = currentState.copy(isLoading = true)

fun CardChangeViewModel.handleNewCardIdStateUpdate() = currentState.copy(isLoading = true)

fun CardChangeViewModel.addPaymentMethodStateUpdate() = currentState.copy(isLoading = true)

// Stripe refused the card
fun CardChangeViewModel.addPaymentMethodErrorUpdate(e: Exception) =
    currentState.copy(isLoading = false, error = Event(e.localizedMessage.orEmpty()))

// Stripe could not be asked at all
fun CardChangeViewModel.addPaymentMethodFailedUpdate(e: Exception) =
    currentState.copy(isLoading = false, error = Event(e.localizedMessage ?: e.toString()))

/**
 * Sets paymentSource to any string, either a card id or a non-card name such as PAYPAL; nothing
 * here checks it against cards.
 */
fun CardChangeViewModel.selectPaymentMethodStateUpdate(source: String) = currentState.copy(paymentSource = source)

fun CardChangeViewModel.deleteCardStateUpdate() = currentState.copy(isLoading = true)

fun CardChangeViewModel.saveCurrentPaymentSelectionStateUpdate() = currentState.copy(isLoading = true)

// PayPal, Sezzle and Klarna are not cards: the choice is kept on the device only
fun CardChangeViewModel.selectedCardMissingStateUpdate() = currentState.copy(isLoading = false, isSaved = Event(true))

fun CardChangeViewModel.selectDefaultPaymentCardStateUpdate(card: CSCard) = currentState.copy(paymentSource = card.cardID)

fun CardChangeViewModel.selectDefaultPaymentClearedStateUpdate() = currentState.copy(paymentSource = null)

/**
 * Shared failure path for the callbacks: it clears isLoading and shows the throwable's message,
 * and a null throwable or one without a message gives an empty error text.
 */
private fun CardChangeViewModel.failed(t: Throwable?) =
    setState(currentState.copy(isLoading = false, error = Event(t?.localizedMessage.orEmpty())))

/**
 * Stores the fetched cards, with null treated as an empty list, then keeps the current
 * paymentSource only if it is one of the three non-card names or still matches a card id;
 * otherwise selectDefaultPayment picks from the new list. Example: source "card_9" with cards
 * [card_1] is not found, so a default is chosen.
 */
internal class LoadPaymentMethodsCallback(private val vm: CardChangeViewModel) : CSCallback<List<CSCard>> {
    override fun onSuccess(obj: List<CSCard>?) {
        val cards = obj.orEmpty()
        vm.setState(vm.currentState.copy(cards = cards, isLoading = false))
        val source = vm.currentState.paymentSource
        if (source == null || (source !in listOf("PAYPAL", "SEZZLE", "KLARNA") && cards.none { it.cardID == source })) {
            vm.selectDefaultPayment(cards)
        }
    }

    override fun onError(t: Throwable?) = vm.failed(t)
}

// The card list again, with the new card chosen as the payment source
internal class HandleNewCardIdCallback(
    private val vm: CardChangeViewModel,
    private val deferred: CompletableDeferred<Boolean>,
    private val newCardId: String,
) : CSCallback<List<CSCard>> {
    /**
     * When the list lacks newCardId, the state keeps the old paymentSource, and both the analytics
     * call and the deferred get false, so the waiter learns the card did not show up.
     */
    override fun onSuccess(obj: List<CSCard>?) {
        val cards = obj.orEmpty()
        val newCard = cards.firstOrNull { it.cardID == newCardId }
        vm.setState(vm.currentState.copy(cards = cards, isLoading = false, paymentSource = newCard?.cardID ?: vm.currentState.paymentSource))
        vm.freshpaintService.addPaymentInfo(newCard != null)
        deferred.complete(newCard != null)
    }

    /**
     * Completing false after failed releases a caller awaiting the deferred on a failed request
     * too.
     */
    override fun onError(t: Throwable?) {
        vm.failed(t)
        deferred.complete(false)
    }
}

// The shop kept the card Stripe tokenized
internal class AddPaymentMethodSuccessCallback(
    private val vm: CardChangeViewModel,
    private val token: Token,
    private val deferred: CompletableDeferred<Boolean>,
) : CSCallback<CSCard> {
    /**
     * A successful reply with no card is routed to onError, so it reports false, shows the message
     * naming the Stripe token id and completes the deferred false, like a failed request.
     */
    override fun onSuccess(obj: CSCard?) {
        if (obj == null) {
            onError(IllegalStateException("The shop did not keep the card ${token.id}"))
        } else {
            vm.handleNewCardId(obj.cardID, deferred)
        }
    }

    override fun onError(t: Throwable?) {
        vm.freshpaintService.addPaymentInfo(false)
        vm.failed(t)
        deferred.complete(false)
    }
}

/**
 * Removes the card from the local list at once and clears paymentSource if it was that card, then
 * asks loadPaymentMethods for a fresh list; isLoading is not cleared here.
 */
internal class DeleteCardCallback(private val card: CSCard, private val vm: CardChangeViewModel) : CSCallback<CSStatus> {
    override fun onSuccess(obj: CSStatus?) {
        val state = vm.currentState
        vm.setState(
            state.copy(
                cards = state.cards.filter { it.cardID != card.cardID },
                paymentSource = if (state.paymentSource == card.cardID) null else state.paymentSource
            )
        )
        vm.loadPaymentMethods()
    }

    override fun onError(t: Throwable?) = vm.failed(t)
}

/**
 * Success only raises the one-shot isSaved event; the CSStatus in the reply is not read.
 */
internal class SaveCurrentPaymentSelectionCallback(private val vm: CardChangeViewModel) : CSCallback<CSStatus> {
    override fun onSuccess(obj: CSStatus?) {
        vm.setState(vm.currentState.copy(isLoading = false, isSaved = Event(true)))
    }

    override fun onError(t: Throwable?) = vm.failed(t)
}
