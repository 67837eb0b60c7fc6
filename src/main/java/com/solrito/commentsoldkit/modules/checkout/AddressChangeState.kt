/*
 * Holds what the address screen shows: loading, the pickup choice and its locations, whether the
 * form can be saved, and the save's outcome.
 */
package com.solrito.commentsoldkit.modules.checkout

import com.solrito.commentsoldkit.entities.CSAddress
import com.solrito.commentsoldkit.entities.CSLocation
import com.solrito.commentsoldkit.modules.base.State
import com.solrito.commentsoldkit.utils.Event

/**
 * isLoading starts true because the view model asks for the cart as soon as it is created.
 */
internal data class AddressChangeState(
    val isLoading: Boolean = true,
    val isLocalPickup: Boolean = false,
    val localPickupAddresses: List<CSLocation> = emptyList(),
    val isValidEntries: Boolean = false,
    val isComplete: Boolean = false,
    val updatedCountry: Boolean = false,
    val error: Event<String>? = null,
    val initialAddressFound: Event<CSAddress>? = null,
) : State
