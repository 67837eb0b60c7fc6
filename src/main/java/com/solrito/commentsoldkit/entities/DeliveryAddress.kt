/*
 * Holds one delivery address as plain text fields, Serializable as a whole.
 */
package com.solrito.commentsoldkit.entities

import java.io.Serializable

/**
 * Fields may be null; the empty-string defaults apply only to omitted arguments.
 */
data class DeliveryAddress (
    val name: String? = "",
    val company: String? = "",
    val line1: String? = "",
    val line2: String? = "",
    val city: String? = "",
    val region: String? = "",
    val postalCode: String? = "",
    val countryCode: String? = "",
    val email: String? = "",
    val phone: String? = ""
) : Serializable
