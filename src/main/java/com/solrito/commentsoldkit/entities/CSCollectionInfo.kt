/*
 * Carries only an optional title read from the "title" JSON key.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSCollectionInfo(
    @SerializedName("title") val title: String? = null
)
