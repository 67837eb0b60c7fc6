/*
 * Wraps a single count read from the "count" JSON key, defaulting to zero.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSCartCount(
    @SerializedName("count") val count: Int = 0
)
