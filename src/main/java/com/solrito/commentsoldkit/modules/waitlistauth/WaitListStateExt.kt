/*
 * Builds the pre-authorization sheet's states. Each builder returns a copy of WaitlistViewModel's
 * currentState with a few fields changed and sets nothing itself, so the caller must pass the
 * result to setState.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSWaitlistOrder
import com.solrito.commentsoldkit.utils.Event

// The states the pre-authorization sheet goes through. controlsEnabled false shows the progress indicator,
// true gives the slider back; showContent shows the slider once the product, address and card are known.

internal fun WaitlistViewModel.initialStateUpdate() = currentState.copy(showContent = false, controlsEnabled = Event(false))

/**
 * Makes the same changes as initialStateUpdate.
 */
internal fun WaitlistViewModel.requestWaitlistedProductState() = currentState.copy(showContent = false, controlsEnabled = Event(false))

/**
 * Leaves showContent as it is, so the content stays visible while the progress shows.
 */
internal fun WaitlistViewModel.performPreAuthorizeState() = currentState.copy(controlsEnabled = Event(false))

internal fun WaitlistViewModel.phoneNumberInvalidState() = currentState.copy(isPhoneNumberAdded = Event(false))

/**
 * A null message becomes an empty string.
 */
internal fun WaitlistViewModel.requestFailedState(message: String?) =
    currentState.copy(message = Event(message.orEmpty()), controlsEnabled = Event(true))

internal fun WaitlistViewModel.preAuthSucceededState() = currentState.copy(purchaseSucceeded = Event(true), controlsEnabled = Event(true))

internal fun WaitlistViewModel.dataRefreshedState(cart: CSLegacyCart?, card: CSCard?) =
    currentState.copy(cart = cart, defaultCard = card, showContent = true, controlsEnabled = Event(true))

/**
 * Only the order changes; showContent and controlsEnabled keep their values.
 */
internal fun WaitlistViewModel.dataRefreshedOrderState(order: CSWaitlistOrder) = currentState.copy(waitListProduct = order)

internal fun WaitlistViewModel.productRemovedState() = currentState.copy(waitListProductRemoved = Event(true), controlsEnabled = Event(true))

/**
 * Sets controlsEnabled true, which gives the slider back.
 */
internal fun WaitlistViewModel.progressBarState() = currentState.copy(controlsEnabled = Event(true))
