/*
 * Holds the cart screen's state. loadCart marks loading, fetches the cart and replaces the state
 * with one item per shipment. deleteOrder marks loading, deletes one cart line by its cartID, then
 * reloads whether the delete succeeded or failed, so only the reload clears the loading flag.
 */
package com.solrito.commentsoldkit.modules.checkout.shoppingcart

import android.app.Application
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSDropShipCart
import com.solrito.commentsoldkit.entities.CSOrder
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.checkout.adapter.dropship.DropShipItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

// The cart's shipments, one by one, as the short (pop clips style) bag leaves them out
@HiltViewModel
class ShoppingCartViewModel @Inject constructor(
    application: Application,
    private val service: CSService,
    private val serviceManager: CSServiceManager,
) : BaseViewModel<ShoppingCartState>(ShoppingCartState(), application) {

    fun loadCart() {
        setState(currentState.copy(isLoading = true))
        serviceManager.makeRequest(true, service.getCart(true), object : CSCallback<CSDropShipCart> {
            override fun onSuccess(obj: CSDropShipCart?) {
                // A null cart or null shipments give an empty list.
                val shipments = obj?.shipments.orEmpty()
                // A new ShoppingCartState replaces the old one, so any fields besides these two
                // return to their defaults. Three shipments become items numbered 1, 2 and 3, each
                // with a total of 3.
                setState(
                    ShoppingCartState(
                        isLoading = false,
                        shipmentList = shipments.mapIndexed { index, shipment ->
                            DropShipItem.Shipment(shipment, R.string.shipment_total_counter, index + 1, shipments.size)
                        }
                    )
                )
            }

            override fun onError(t: Throwable?) {
                // On failure the last shipment list stays and only loading is cleared.
                setState(currentState.copy(isLoading = false))
            }
        })
    }

    fun deleteOrder(order: CSOrder) {
        setState(currentState.copy(isLoading = true))
        serviceManager.makeRequest(true, service.deleteItemFromCart(order.cartID.toString()), object : CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) = loadCart()

            override fun onError(t: Throwable?) = loadCart()
        })
    }
}
