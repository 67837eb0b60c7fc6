/*
 * The favorites request body: a product ID, plus an inventory ID that may be null.
 */
package com.solrito.commentsoldkit.entities

import com.google.gson.annotations.SerializedName

data class CSPostFavorites(
    @SerializedName("inventory_id") val inventoryID: Int?,
    @SerializedName("product_id") val productID: Int
)
