package com.solrito.commentsoldkit.modules.product

import com.solrito.commentsoldkit.entities.CSProduct

// A tap on a banner photo makes it the product's featured photo, which the page keeps when the product reloads
class ProductBannerPageFunction(
    private val product: CSProduct,
    private val activity: ProductActivity
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        if (position in product.photos.indices) activity.productViewModel.updateLastKnownPhotoPosition(position)
    }
}
