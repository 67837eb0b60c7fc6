/*
 * Models the rows of a drop-ship checkout list as a closed set of item kinds, each giving the base
 * class a title that callers can read the same way.
 */
package com.solrito.commentsoldkit.modules.checkout.adapter.dropship

import androidx.navigation.NavDirections
import com.solrito.commentsoldkit.entities.CSShipment

/**
 * For Shipment and Option, title holds the resource id's digits, not the resolved text.
 */
sealed class DropShipItem(
    val title: String
) {
    data class Shipment(
        val shipment: CSShipment,
        val shipmentTitle: Int, //String resource
        val shipmentPlace: Int,
        val shipmentSize: Int,
    ) : DropShipItem(shipmentTitle.toString()) {
        /**
         * The parts are joined as text: shipment ID 12, place 3 and two cart products give "1232".
         */
        val id: String
            get() = "" + shipment.shipmentID + shipmentPlace + shipment.cartProducts.size
    }

    data class Option(
        val info: String? = null,
        val location: NavDirections? = null,
        val optionTitle: Int, //String resource
    ) : DropShipItem(optionTitle.toString())

    data class GiftWithPurchase(
        val gwpTitle: String,
        val gwpImage: String?,
    ) : DropShipItem(gwpTitle)

    /**
     * The title is the assurance label, and the item carries its own selection state.
     */
    data class DeliveryAssurance(
        val deliveryAssuranceId: String,
        val deliveryAssuranceType: String,
        val deliveryAssuranceLabel: String,
        val deliveryAssurancePriceLabel: String,
        val deliveryAssuranceDescription: String,
        val deliveryAssuranceIsSelected: Boolean,
        val deliveryAssuranceUrl: String,
    ) : DropShipItem(deliveryAssuranceLabel)
}
