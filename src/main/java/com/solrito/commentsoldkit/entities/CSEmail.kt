/*
 * A request body that carries one email address, which Gson serializes.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSEmail(
    @SerializedName("email") val email: String
)
