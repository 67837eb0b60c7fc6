package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

// A page of products of a category, collection or search
data class CSSearchResult(
    @SerializedName("products") val products: List<CSFeedProduct> = emptyList(),
    @SerializedName("total_items") val totalItems: Int? = null,
    @SerializedName("sub_categories") val subCategories: List<CSSubcategory>? = null
)
