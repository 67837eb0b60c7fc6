/*
 * Read-only holder of the shipping option list, the default and selected option ids, the shipment
 * id and an optional update-completion flag, each with a default.
 */
package com.solrito.commentsoldkit.modules.shipping

import com.solrito.commentsoldkit.entities.CSShippingOption
import com.solrito.commentsoldkit.modules.base.State

internal data class ShippingOptionsState(
    val shippingList: List<CSShippingOption> = emptyList(),
    val defaultSelectedOption: String? = null,
    val selectedOptionId: String? = null,
    val shipmentId: Int? = null,
    val updateShippingOptionComplete : Boolean? = null
) : State
