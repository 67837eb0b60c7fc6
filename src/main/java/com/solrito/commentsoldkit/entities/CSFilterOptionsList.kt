/*
 * Wraps the list of filter options found under the JSON key filterOptions.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSFilterOptionsList(
    @SerializedName("filterOptions")
    val filterOptions: List<CSFilterOption>
)
