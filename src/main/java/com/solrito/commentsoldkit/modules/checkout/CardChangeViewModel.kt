/*
 * Lets the user pick, add or delete a payment card and save the chosen default payment source.
 * Construction reads the stored "DEFAULT_SOURCE" value, loads the legacy cart and requests the
 * card list. Network results arrive in callback objects that receive this view model. Most actions
 * first push a state update through setState and then start a request. The "DEFAULT_SOURCE" entry
 * in DataStorage is reset to "notSet" by selecting, deleting and fallback selection, and is set to
 * a real source by saveCurrentPaymentSelection and selectDefaultPayment.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.viewModelScope
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSPostDefault
import com.solrito.commentsoldkit.entities.CSPostStripeCard
import com.solrito.commentsoldkit.modules.base.BasePaymentViewModel
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.stripe.android.ApiResultCallback
import com.stripe.android.Stripe
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

@HiltViewModel
class CardChangeViewModel @Inject constructor(application: Application,
                                              private val service: CSService,
                                              private val serviceManager: CSServiceManager,
                                              private val settingsManager: CSSettingsManager,
                                              val dataStorage: DataStorage,
                                              val csLogger: CSLogger,
                                              private val dataLakeService: DataLakeService,
                                              val freshpaintService: FreshpaintEventService
) : BasePaymentViewModel<CardChangeState>(CardChangeState(), application, service, settingsManager) {

	init {
		// load the cart with the stored default source
		val source = runBlocking { dataStorage.getString("DEFAULT_SOURCE", "notSet")}
		getCart(source)
		loadPaymentMethods()
	}

	private fun getCart(source: String) {
		// make call to get the cart
		val cartCallback = object : CSCallback<CSLegacyCart> {
			override fun onSuccess(obj: CSLegacyCart) {
				// Both outcomes call loadPaymentMethods, so the card list is requested again
				// whether or not the cart loads.
				setState(cartLoadedUpdate(source, obj))
				loadPaymentMethods()
			}

			override fun onError(ex: Throwable) {
				loadPaymentMethods()
			}
		}

		serviceManager.makeRequest(false, service.getLegacyCart(null), cartCallback)
	}

	fun loadPaymentMethods() {
		setState(loadPaymentMethodsStateUpdate())
		viewModelScope.launch {
			serviceManager.makeRequest(true, getListCardCall(), LoadPaymentMethodsCallback(this@CardChangeViewModel))
		}
	}


	/**
	 * Requests the card list again and hands newCardId and deferred to HandleNewCardIdCallback,
	 * which is left to complete the deferred.
	 */
	internal fun handleNewCardId(newCardId: String, deferred: CompletableDeferred<Boolean>) {
		setState(handleNewCardIdStateUpdate())
		viewModelScope.launch {
			serviceManager.makeRequest(true, getListCardCall(), HandleNewCardIdCallback(this@CardChangeViewModel, deferred, newCardId))
		}

	}

	/**
	 * Returns the deferred at once. It completes with false on a token error or a synchronous
	 * exception. On a successful token, completing it is passed to AddPaymentMethodSuccessCallback
	 * along with the token. A new Stripe client is built from appConfig.stripeKey on every call.
	 */
	fun addPaymentMethod(cardParams: CardParams): CompletableDeferred<Boolean> {
		val deferred: CompletableDeferred<Boolean> = CompletableDeferred()
		setState(addPaymentMethodStateUpdate())
		try {
			val stripe = Stripe(getApplication<Application>(),  settingsManager.appConfig.stripeKey)
			stripe.createCardToken(cardParams, callback = object : ApiResultCallback<Token> {
				override fun onSuccess(token: Token) {
					// register the new card token with the backend
					serviceManager.makeRequest(true, service.stripeAddCard(CSPostStripeCard(token.id)), AddPaymentMethodSuccessCallback(this@CardChangeViewModel, token, deferred))
				}

				override fun onError(e: Exception) {
					freshpaintService.addPaymentInfo(false)

					setState(addPaymentMethodErrorUpdate(e))
					deferred.complete(false)
				}
			})
		} catch (e: Exception) {
			// Catches exceptions thrown while building the Stripe client or starting the token
			// request, and handles them like the onError path.
			freshpaintService.addPaymentInfo(false)
			setState(addPaymentMethodFailedUpdate(e))
			deferred.complete(false)
		}
		return deferred
	}

	fun selectPaymentMethod(paymentSource: String) {
		viewModelScope.launch {
			// The stored default is cleared, and the new choice lives only in state until
			// saveCurrentPaymentSelection persists it.
			dataStorage.setString("DEFAULT_SOURCE", "notSet")
			setState(selectPaymentMethodStateUpdate(paymentSource))
		}
	}

	fun deleteCard(card: CSCard) {
		setState(deleteCardStateUpdate())
		viewModelScope.launch {
			// The stored default is cleared before the delete request is sent, whatever card was
			// stored.
			dataStorage.setString("DEFAULT_SOURCE", "notSet")
			serviceManager.makeRequest(true, getDeleteCardCall(card.id), DeleteCardCallback(card, this@CardChangeViewModel))
		}
	}

	fun saveCurrentPaymentSelection() {
		// Returns without any effect when no source has been selected.
		val paymentSource = currentState.paymentSource?: return

		freshpaintService.updatePaymentProcessor(paymentSource)

		viewModelScope.launch {
			// The storage write runs in its own coroutine, so it is not ordered with the server
			// request launched below.
			dataStorage.setString("DEFAULT_SOURCE", paymentSource)
		}
		setState(saveCurrentPaymentSelectionStateUpdate())
		viewModelScope.launch {
			// Matches on cardID, but the server calls use card.id. A selection of "PAYPAL" finds
			// no card, so it ends with selectedCardMissingStateUpdate.
			val card = currentState.cards.firstOrNull { it.cardID == paymentSource }
			if (card == null) {
				setState(selectedCardMissingStateUpdate())
				return@launch
			}

			// Any provider other than "square" uses the Stripe endpoint.
			val call = if (settingsManager.appConfig.paymentProvider == "square") {
				service.squareDefaultSource(card.id, CSPostDefault())
			} else {
				service.stripeDefaultSource(card.id, CSPostDefault())
			}
			serviceManager.makeRequest(true, call, SaveCurrentPaymentSelectionCallback(this@CardChangeViewModel))
		}
	}

	fun getTintColor(): Int {
		// Color.parseColor throws IllegalArgumentException if the configured tint cannot be
		// parsed.
		return Color.parseColor(settingsManager.appConfig.colors.tint)
	}

	fun getPaymentProvider(): String {
		return settingsManager.appConfig.paymentProvider
	}

	/**
	 * Chooses in this order: the first card flagged isDefault, then PayPal if it is enabled,
	 * otherwise a cleared selection.
	 */
	override fun selectDefaultPayment(cards: List<CSCard>?) {
		if (cards != null) {
			// get the default card
			val defaultCard = cards.firstOrNull { it.isDefault }
			if (defaultCard != null) {
				viewModelScope.launch {
					dataStorage.setString("DEFAULT_SOURCE", defaultCard.cardID)
				}
				// Returns only when setState gives a non-null result. Otherwise it falls through
				// to the PayPal or cleared branch, even though a default card was stored.
				if (setState(selectDefaultPaymentCardStateUpdate(defaultCard)) != null)  {
					return
				}
			}
		}

		// use paypal if it is enabled
		if (settingsManager.appConfig.isPaypalEnabled) {
			setState { state ->
				viewModelScope.launch {
					dataStorage.setString("DEFAULT_SOURCE", "notSet")
				}
				state.copy(paymentSource = "PAYPAL")
			}
		} else {
			viewModelScope.launch {
				dataStorage.setString("DEFAULT_SOURCE", "notSet")
			}
			setState(selectDefaultPaymentClearedStateUpdate())
		}
	}
}
