/*
 * Each action makes one server call and reports the result through one-time Event fields in the
 * state: a message, a loaded product, a product added to the bag, or a variant added to the
 * waitlist. Loading a product makes it current and appends it to the received products, replacing
 * any earlier copy with the same ID. Buying first picks a matching variant and sends nothing when
 * there is none. Favorites change in the shared FavoritesStore before the call and are switched
 * back if it fails.
 */
package com.solrito.commentsoldkit.modules.popclips

import android.app.Application
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSPostFavorites
import com.solrito.commentsoldkit.entities.CSPostItem
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.attribution.AttributionExperience
import com.solrito.commentsoldkit.modules.attribution.EventStore
import com.solrito.commentsoldkit.modules.base.BaseViewModel
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

// The products of the PopClips screen: loads the one the shopper opens from a clip, puts the chosen variant in the bag
// or, sold out, on the waitlist, and keeps the shopper's favorites
@HiltViewModel
class ShopProductsViewModel @Inject constructor(
    private val service: CSService,
    private val serviceManager: CSServiceManager,
    val settingsManager: CSSettingsManager,
    val dataStorage: DataStorage,
    val csLogger: CSLogger,
    val freshpaintService: FreshpaintEventService,
    application: Application
) : BaseViewModel<ShopProductsState>(ShopProductsState(), application) {

    // Signed-in shoppers, and guests where the shop allows guest checkout, go on to check out
    val isGuestCheckoutEnabled: Boolean
        get() = settingsManager.allowCheckout()

    fun getProductWithProductID(productID: String) {
        serviceManager.makeRequest(true, service.getProductId(productID), object : CSCallback<List<CSProduct>> {
            override fun onSuccess(obj: List<CSProduct>?) {
                // Only the first product of the answer is used; an empty or missing answer shows
                // the not-available message.
                val product = obj?.firstOrNull()
                if (product == null) {
                    setState { copy(messageData = Event("This product is no longer available")) }
                    return
                }
                val productEvent = ProductEvent.makeFromProduct(product)
                // Filtering by ID before appending keeps one entry per product, with the newest
                // last.
                setState {
                    copy(
                        currentProduct = productEvent,
                        uniqueProduct = Event(productEvent),
                        receivedProducts = receivedProducts.filter { it.productDetails.productID != product.productID } + productEvent
                    )
                }
            }

            override fun onError(t: Throwable?) {
                setState { copy(messageData = Event(t?.localizedMessage ?: "The product could not be loaded")) }
            }
        })
    }

    fun buyProduct(product: CSProduct, color: String, size: String, metaIdentifier: String?) {
        // A variant matches, ignoring case, on both color and size, or on one of them when the
        // product has no values for the other; with several matches, the last in the inventory is
        // taken. Example: a product with no sizes and color "red" matches its last red variant
        // whatever size is passed.
        val variant = product.inventory.lastOrNull {
            (it.color.equals(color, true) && it.size.equals(size, true)) ||
                (it.color.equals(color, true) && product.hasNoSizes) ||
                (it.size.equals(size, true) && product.hasNoColors)
        }
        if (variant == null) {
            setState { copy(messageData = Event("Please select the options you want")) }
            return
        }
        // The item carries the product and variant IDs as strings, what EventStore holds for this
        // product ID, and the product list attribution.
        val item = CSPostItem(product.productID.toString(), variant.id.toString(), EventStore.getInstance().event(product.productID), AttributionExperience.ProductList)
        serviceManager.makeRequest(true, service.addItemToCart(item), object : CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {
                when {
                    // A call can succeed yet carry no success flag; the server's message, or a
                    // default, is shown then.
                    obj?.isSuccessful != true -> setState { copy(messageData = Event(obj?.message ?: "The product could not be added")) }
                    // Stock left, or a gift card, is reported as added to the bag; otherwise the
                    // variant's ID is reported as waitlisted.
                    variant.quantity > 0 || product.isGiftCard -> setState { copy(productAddedToCartCallback = Event(product)) }
                    else -> setState { copy(productAddedToWaitlistCallback = Event(variant.id)) }
                }
            }

            override fun onError(t: Throwable?) {
                setState { copy(messageData = Event(t?.localizedMessage ?: "The product could not be added")) }
            }
        })
    }

    fun updateFavoriteStatus(productID: Int, variantID: Int?) {
        val favorites = FavoritesStore.getInstance()
        // The new status is the opposite of what the store holds now.
        val isFavorite = !favorites.isProductFavorited(productID)
        val call = if (isFavorite) {
            favorites.add(productID)
            // The favorite event is sent before the server confirms, and it is not taken back on
            // failure.
            freshpaintService.addFavoritePopClips()
            service.addFavoriteProduct(CSPostFavorites(variantID, productID))
        } else {
            favorites.remove(productID)
            service.removeFavoriteProduct(productID.toString())
        }
        serviceManager.makeRequest(false, call, object : CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {}

            override fun onError(t: Throwable?) {
                // Undoes the local change made above, then shows the error message.
                if (isFavorite) favorites.remove(productID) else favorites.add(productID)
                setState { copy(messageData = Event(t?.localizedMessage ?: "The favorite could not be saved")) }
            }
        })
    }
}
