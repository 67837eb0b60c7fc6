/*
 * Loads the cart once on creation to prefill the form and the pickup options, and keeps each field
 * in private variables as it is edited. After each change that bears on validity it re-runs
 * validate, so isValidEntries tracks the form. updateAddress then sends either the chosen pickup
 * location or the trimmed address, records the result with freshpaintService, and sets isComplete
 * or an error. All of it reaches the screen through setState on copies of currentState.
 */
package com.solrito.commentsoldkit.modules.checkout

import android.app.Application
import android.graphics.Color
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSAddress
import com.solrito.commentsoldkit.entities.CSLegacyCart
import com.solrito.commentsoldkit.entities.CSLocation
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

// The shipping address form and the local pickup choice, saved to the cart
@HiltViewModel
internal class AddressChangeViewModel @Inject constructor(
    application: Application,
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    private val settingsManager: CSSettingsManager,
    private val freshpaintService: FreshpaintEventService,
) : BaseViewModel<AddressChangeState>(AddressChangeState(), application) {

    /**
     * Field values live outside the state, so typing emits no new state; only validate's result
     * does. countryCode starts as US until the cart's address replaces it.
     */
    private var street = ""
    private var apartment = ""
    private var city = ""
    private var zip = ""
    private var stateCode = ""
    private var countryCode = "US"
    /**
     * Null means no pickup location has been chosen. validate then fails in pickup mode, and
     * updateAddress sends nothing.
     */
    private var selectedLocation: CSLocation? = null

    init {
        serviceManager.makeRequest(true, service.getLegacyCart(null), object : CSCallback<CSLegacyCart> {
            override fun onSuccess(obj: CSLegacyCart?) {
                // Locations only count when pickup is enabled. For example, isLocal true with
                // isLocalPickupEnabled false gives an empty list, and so isLocalPickup false.
                val locations = if (obj?.isLocalPickupEnabled == true) obj.locations.orEmpty() else emptyList()
                selectedLocation = locations.firstOrNull { it.id == obj?.locationID }
                val address = obj?.address
                // Without an address in the cart, the fields keep their defaults.
                if (address != null) {
                    street = address.street
                    apartment = address.apartment.orEmpty()
                    city = address.city
                    zip = address.zip
                    stateCode = address.state
                    countryCode = address.countryCode
                }
                setState(
                    currentState.copy(
                        isLoading = false,
                        isLocalPickup = obj?.isLocal == true && locations.isNotEmpty(),
                        localPickupAddresses = locations,
                        initialAddressFound = address?.let { Event(it) },
                    )
                )
                // Runs after setState because it reads currentState.isLocalPickup.
                validate()
            }

            override fun onError(t: Throwable?) {
                setState(currentState.copy(isLoading = false, error = Event(t?.localizedMessage.orEmpty())))
            }
        })
    }

    fun shouldShowCountries(): Boolean = settingsManager.appConfig.supportedCountries.size > 1

    fun getTintColor(): Int = Color.parseColor(settingsManager.appConfig.colors.tint)

    fun changeStreet(value: String) {
        street = value
        validate()
    }

    /**
     * No validate call: the apartment is optional and doesn't affect validity.
     */
    fun changeApartment(value: String) {
        apartment = value
    }

    fun changeCity(value: String) {
        city = value
        validate()
    }

    fun changeZip(value: String) {
        zip = value
        validate()
    }

    fun changeState(value: String) {
        stateCode = value
        validate()
    }

    // A new country clears the state and zip, which belong to the old one
    fun changeCountry(value: String) {
        // Picking the current country again changes nothing, so its state and zip survive.
        if (value == countryCode) return
        countryCode = value
        stateCode = ""
        zip = ""
        setState(currentState.copy(updatedCountry = true))
        validate()
    }

    fun changeLocalPickup(isLocalPickup: Boolean) {
        setState(currentState.copy(isLocalPickup = isLocalPickup))
        validate()
    }

    fun selectLocalPickupLocation(location: CSLocation) {
        selectedLocation = location
        validate()
    }

    // "Local" saves the chosen pickup location, "Delivery" the address
    fun updateAddress(type: String) {
        val isLocal = type == "Local"
        val call = if (isLocal) {
            // With no location chosen, this returns from updateAddress before the loading state is
            // set, so no request goes out.
            service.updateLocalPickup(selectedLocation ?: return)
        } else {
            // An apartment that is blank after trimming becomes null; the state and country codes
            // are sent as picked.
            service.updateAddress(CSAddress(street.trim(), city.trim(), countryCode, stateCode, zip.trim(), apartment.trim().ifEmpty { null }))
        }
        setState(currentState.copy(isLoading = true))
        serviceManager.makeRequest(true, call, object : CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {
                val saved = obj?.isSuccessful == true
                // Records whether pickup was offered, whether this save was for pickup, and
                // whether it succeeded.
                freshpaintService.saveShippingInfo(currentState.localPickupAddresses.isNotEmpty(), isLocal, saved)
                setState(
                    if (saved) currentState.copy(isLoading = false, isComplete = true)
                    else currentState.copy(isLoading = false, error = Event(obj?.message.orEmpty()))
                )
            }

            override fun onError(t: Throwable?) {
                freshpaintService.saveShippingInfo(currentState.localPickupAddresses.isNotEmpty(), isLocal, false)
                setState(currentState.copy(isLoading = false, error = Event(t?.localizedMessage.orEmpty())))
            }
        })
    }

    private fun validate() {
        val valid = if (currentState.isLocalPickup) {
            selectedLocation != null
        } else {
            // For example, street and city filled and zip 12345 but no state code gives false; the
            // apartment is not checked.
            listOf(street, city, stateCode, zip).all { it.isNotBlank() }
        }
        // Only a change of validity emits a state, so repeated edits don't repeat it.
        if (valid != currentState.isValidEntries) setState(currentState.copy(isValidEntries = valid))
    }
}
