/*
 * Holds a shipping address read from JSON by Gson, with a completeness check and a two-line
 * display form built from it.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSAddress(
    @SerializedName("street") val street: String = "",
    @SerializedName("city") val city: String = "",
    @SerializedName("country_code") val countryCode: String = "US",
    @SerializedName("state") val state: String = "",
    @SerializedName("zip") val zip: String = "",
    @SerializedName("apt") val apartment: String? = null,
    @SerializedName("phone_number") val phoneNumber: String? = null,
    @SerializedName("line_one") val lineOne: String? = null,
    @SerializedName("line_two") val lineTwo: String? = null
) {
    /**
     * Only street, city, state and zip are checked, and a value made only of whitespace counts as
     * missing.
     */
    val isValidAddress: Boolean
        get() = street.isNotBlank() && city.isNotBlank() && state.isNotBlank() && zip.isNotBlank()

    // Two lines for display, or null while the address is incomplete
    val newAddressString: String?
        get() {
            if (!isValidAddress) return null
            // A blank apartment is dropped. Street "12 Main St" with apartment "4B" gives the
            // first line "12 Main St 4B", followed by "Austin, TX 73301".
            val firstLine = listOfNotNull(street, apartment?.takeIf { it.isNotBlank() }).joinToString(" ")
            return "$firstLine\n$city, $state $zip"
        }
}
