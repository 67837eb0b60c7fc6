/*
 * Bundles product, cart and messaging values into one data class that implements State, with
 * routed fragments, messages and cart callbacks held in Event wrappers and the product lists and
 * cart count held as plain values.
 */
package com.solrito.commentsoldkit.modules.popclips

import androidx.fragment.app.Fragment
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.modules.base.State
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent
import com.solrito.commentsoldkit.utils.Event

/**
 * Every field has a default, so ShopProductsState() builds an empty state. Most fields are val and
 * change only through copy. routerBuffer and both callbacks are var and can be reassigned on an
 * existing instance, which also changes that instance's equals and hashCode.
 */
data class ShopProductsState(
    val currentProduct: ProductEvent? = null,
    val uniqueProduct: Event<ProductEvent>? = null,
    val receivedProducts: List<ProductEvent> = ArrayList(),
    val receivedLiveReplayProducts: List<ProductEvent> = ArrayList(),
    val productsUpdated: Event<Nothing?>? = null,
    val cartCount: Int? = null,
    var routerBuffer: Event<Fragment>? = null,
    val messageData: Event<String>? = null,
    val showCartButton: Event<Boolean>? = null,
    var productAddedToCartCallback: Event<CSProduct>? = null,
    var productAddedToWaitlistCallback: Event<Int>? = null,
    val isGuestMode: Event<Boolean>? = null
) : State
