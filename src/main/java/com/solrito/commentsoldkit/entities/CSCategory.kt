/*
 * Maps a category's id and title from JSON, along with its subcategories, which default to an
 * empty list.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSCategory(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("subcategories") val subcategory: List<CSSubcategory> = emptyList()
)
