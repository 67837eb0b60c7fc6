/*
 * Groups a customer's addresses, contact details and optional store credit, mapping snake_case
 * JSON keys for Gson.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSCustomer(
    val addresses: List<CSAddress>,
    @SerializedName("contact_information") val contactInformation: CSContactInformation,
    @SerializedName("store_credit") val storeCredit: CSLineItem?
)
