/*
 * Holds a contact's email, name and phone number, which Gson reads from phone_number, and joins
 * them into multiline display text.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSContactInformation(
    val email: String?,
    val name: String?,
    @SerializedName("phone_number") val phoneNumber: String?
) {
    val displayText: String
        get() {

            val name = name
            val email = email
            val phoneNumber = phoneNumber

            if(name != null && email != null){
                var text = "$name \n$email"

                if(phoneNumber != null) text = "$text \n$phoneNumber"

                return text

            }

            // Empty unless both name and email are present, even when a phone number exists.
            return ""
        }
}
