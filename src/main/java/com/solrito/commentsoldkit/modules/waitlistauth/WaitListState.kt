/*
 * Immutable state snapshot implementing State; every field defaults to null or false, so a
 * no-argument constructor gives the initial state and updates are made with copy.
 */
package com.solrito.commentsoldkit.modules.waitlistauth

import com.solrito.commentsoldkit.entities.CSAddress
import com.solrito.commentsoldkit.entities.CSCard
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSWaitlistOrder
import com.solrito.commentsoldkit.modules.base.State
import com.solrito.commentsoldkit.utils.Event

/**
 * Fields wrapped in Event carry signals such as messages, enable flags and navigation requests,
 * while cart, defaultCard, waitListProduct and addressReceived hold plain data.
 */
data class WaitListState(
    val message: Event<String>? = null,
    val controlsEnabled: Event<Boolean>? = null,
    val showContent: Boolean = false,
    val purchaseSucceeded: Event<Boolean>? = null,
    val cart: CSLegacyCart? = null,
    val defaultCard: CSCard? = null,
    val waitListProduct: CSWaitlistOrder? = null,
    val waitListProductRemoved: Event<Boolean>? = null,
    val waitListPreAuthCoupon: Event<String>? = null,
    val addressReceived: CSAddress? = null,
    val isPhoneNumberAdded: Event<Boolean>? = null,
    val openAddAddress: Event<Boolean>? = null,
    val preAuthCoupon: Event<String?>? = null,
) : State
