/*
 * Holds an id, name, address and product list as one Serializable value.
 */
package com.solrito.commentsoldkit.entities

import java.io.Serializable

data class PickupDetail(
        val id: Int,
        val name: String,
        val address: PickupAddress,
        val products: List<DeliveryProduct>
): Serializable
