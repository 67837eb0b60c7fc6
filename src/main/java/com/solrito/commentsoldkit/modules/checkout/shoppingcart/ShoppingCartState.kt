/*
 * Immutable cart screen state whose defaults start it as loading with an empty shipment list.
 */
package com.solrito.commentsoldkit.modules.checkout.shoppingcart

import com.solrito.commentsoldkit.modules.base.State
import com.solrito.commentsoldkit.modules.checkout.adapter.dropship.DropShipItem

data class ShoppingCartState(
    val isLoading: Boolean = true,
    val shipmentList: List<DropShipItem.Shipment> = emptyList()
) : State
