/*
 * Holds ShippingOptionsState for one shipment and drives two requests. getData fetches the options
 * and the server's current choice, and saveShippingOption sends the chosen option back. Selecting
 * a row changes only selectedOptionId, while updateShippingOptionComplete tracks the save, which
 * the save button reads. Colours come from the shop config's tint.
 */
package com.solrito.commentsoldkit.modules.shipping

import android.app.Application
import android.graphics.Color
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSPostShippingComplete
import com.solrito.commentsoldkit.entities.CSShippingResponse
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.getTintString
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject

// The shipping options of one shipment, the one chosen, and saving the choice to the cart
@HiltViewModel
internal class ShippingOptionsViewModel @Inject constructor(
    application: Application,
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    private val settingsManager: CSSettingsManager,
) : BaseViewModel<ShippingOptionsState>(ShippingOptionsState(), application) {

    /**
     * A read-only view of the base class's state for the composables to collect.
     */
    val uiState: StateFlow<ShippingOptionsState>
        get() = state

    /**
     * Parsed again on each read. Color.parseColor throws if the tint is not a colour string it
     * accepts.
     */
    val tintColor: Int
        get() = Color.parseColor(settingsManager.appConfig.colors.tint)

    /**
     * Parses the string that getTintString builds from the tint and 20.
     */
    val tintColorAlpha: Int
        get() = Color.parseColor(getTintString(settingsManager.appConfig.colors.tint, 20))

    // Loads a shipment's options once, however often the screen composes
    fun getData(shipmentId: Int) {
        // shipmentId is set before the request goes out, so a second call for the same shipment
        // while loading also returns here.
        if (currentState.shipmentId == shipmentId) return
        setState(currentState.copy(shipmentId = shipmentId))
        serviceManager.makeRequest(true, service.getShippingOptions(shipmentId), object : CSCallback<CSShippingResponse> {
            override fun onSuccess(obj: CSShippingResponse?) {
                // A null body leaves the state as it was.
                obj ?: return
                // The server's selected option becomes both the default and the current choice.
                setState(
                    currentState.copy(
                        shippingList = obj.shippingOptions,
                        defaultSelectedOption = obj.selectedShippingOptionId,
                        selectedOptionId = obj.selectedShippingOptionId,
                    )
                )
            }

            override fun onError(t: Throwable?) {
                // Failure empties the list. The shipmentId stays set, so a later getData for this
                // shipment does not request again.
                setState(currentState.copy(shippingList = emptyList()))
            }
        })
    }

    fun onShippingOptionSelected(state: ShippingOptionsState, index: Int) {
        // Looks the index up in the passed state's list but writes into currentState. An index out
        // of range changes nothing.
        state.shippingList.getOrNull(index)?.let { setState(currentState.copy(selectedOptionId = it.id)) }
    }

    // While saving, updateShippingOptionComplete is false; once saved it is true
    fun saveShippingOption() {
        // Without a shipment or a chosen option, nothing is sent and the state stays as it is.
        val shipmentId = currentState.shipmentId ?: return
        val optionId = currentState.selectedOptionId ?: return
        setState(currentState.copy(updateShippingOptionComplete = false))
        serviceManager.makeRequest(true, service.updateShippingOption(CSPostShippingComplete(shipmentId.toString(), optionId)),
            object : CSCallback<CSStatus> {
                override fun onSuccess(obj: CSStatus?) {
                    // A status that is missing or not successful is treated like an error: the
                    // field goes back to null, so the button works once more.
                    setState(currentState.copy(updateShippingOptionComplete = if (obj?.isSuccessful == true) true else null))
                }

                override fun onError(t: Throwable?) {
                    setState(currentState.copy(updateShippingOptionComplete = null))
                }
            })
    }
}
