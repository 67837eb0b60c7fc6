/*
 * Declares the two sides of the product page's data work. The screen calls Interactor to favorite,
 * refresh, buy, set the default mute and tear down. The interactor reports back through
 * InteractorOutput with retrieved products, inventory events, waitlist and cart results, the mute
 * default, or a failure.
 */
package com.solrito.commentsoldkit.modules.product

import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSProductInventoryEvent
import com.solrito.commentsoldkit.modules.attribution.AttributionExperience
import com.solrito.commentsoldkit.modules.events.ProductLocations
import com.solrito.commentsoldkit.utils.CSTransitionSource

// The product page's interactor (the shop's API and the inventory channel) and what it reports back
object ProductContracts {

    interface Interactor {
        fun favorite(productID: Int, inventoryID: Int?)
        fun unFavorite(productID: Int)
        fun updateDefaultMuteStatus(isMuted: Boolean)
        fun refreshProduct(source: CSTransitionSource, product: CSProduct?, productID: Int)
        /**
         * Both refresh overloads also take an already known product, which may be null; one
         * identifies the product by numeric ID, the other by slug.
         */
        fun refreshProduct(source: CSTransitionSource, product: CSProduct?, slug: String)
        fun buyProductWithoutVariants(location: ProductLocations, product: CSProduct, experience: AttributionExperience)
        /**
         * Products with variants are bought with a chosen color and size string; the overload
         * above takes neither.
         */
        fun buyProduct(location: ProductLocations, product: CSProduct, color: String, size: String, experience: AttributionExperience)
        fun deinit()
    }

    interface InteractorOutput {
        fun productRetrieved(products: List<CSProduct>)
        fun retrieveDefaultMuteStatus(isMuted: Boolean)
        fun productInventoryUpdated(inventoryEvent: CSProductInventoryEvent)
        fun productRemovedFromWaitlist()
        fun productAddedToWaitlist(product: CSProduct)
        fun productAddedToCart(product: CSProduct)
        fun requestFailed(message: String, pusherFailed: Boolean)
    }
}
