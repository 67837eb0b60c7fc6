package com.solrito.commentsoldkit.modules.product

// Told by ProductVariantsFragment what the shopper picks
interface ProductVariantsFragmentListener {
    fun variantSelected(color: String, size: String)
    fun isUpdating(updating: Boolean)
    fun getVariantLocation(): String
}
