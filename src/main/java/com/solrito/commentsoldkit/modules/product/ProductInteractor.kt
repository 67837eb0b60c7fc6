/*
 * Serves a presenter through output, and every result comes back as an output callback.
 * requestProducts loads products, and its first success opens a Pusher connection on the product's
 * channel. Each inventory event reports the stock and reloads through that same path. Buying
 * resolves one variant from the chosen color and size and posts it. Favorites change
 * FavoritesStore at once and undo the change on failure. deinit disconnects Pusher and clears
 * output, so answers that arrive later reach nobody.
 */
package com.solrito.commentsoldkit.modules.product

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionStateChange
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.app.CSApplication
import com.solrito.commentsoldkit.entities.CSPostFavorites
import com.solrito.commentsoldkit.entities.CSPostItem
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSProductInventoryEvent
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.entities.CSVariant
import com.solrito.commentsoldkit.modules.attribution.AttributionExperience
import com.solrito.commentsoldkit.modules.attribution.EventStore
import com.solrito.commentsoldkit.modules.events.ProductLocations
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import retrofit2.Call

/**
 * Loads the product page's products (one, or the looks of a shop-the-look) from the shop's API, puts the chosen
 * variant in the bag or, when it is sold out, on the waitlist, keeps the shopper's favorites, and follows the
 * product's stock on the shop's inventory channel.
 */
class ProductInteractor(
    application: CSApplication,
    private var output: ProductContracts.InteractorOutput?
) : ProductContracts.Interactor {

    /**
     * A Hilt entry point, so this class, built with a plain constructor, gets singletons from the
     * application component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Dependencies {
        fun service(): CSService
        fun serviceManager(): CSServiceManager
        fun settingsManager(): CSSettingsManager
        fun dataStorage(): DataStorage
    }

    /**
     * Resolved once, when the interactor is constructed.
     */
    private val dependencies = EntryPointAccessors.fromApplication(application, Dependencies::class.java)
    private val service = dependencies.service()
    private val serviceManager = dependencies.serviceManager()
    private val settingsManager = dependencies.settingsManager()
    private val dataStorage = dependencies.dataStorage()
    private val shopName = application.getString(R.string.shop_api_name)
    /**
     * Pusher listeners run off the main thread, so their output calls are posted through this
     * handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Non-null means the product's channel is already followed; there is at most one connection
     * per interactor.
     */
    private var pusher: Pusher? = null

    /**
     * Both overloads ignore source and product and always load from the network, so a product
     * passed in is never shown as is.
     */
    override fun refreshProduct(source: CSTransitionSource, product: CSProduct?, productID: Int) {
        requestProducts(service.getProductId(productID.toString()))
    }

    override fun refreshProduct(source: CSTransitionSource, product: CSProduct?, slug: String) {
        requestProducts(service.getProductSlug(slug))
    }

    private fun requestProducts(call: Call<List<CSProduct>>) {
        // Muted unless the shopper stored otherwise. This is sent before every load, including
        // reloads from inventory events.
        output?.retrieveDefaultMuteStatus(dataStorage.getBoolean(MUTE_STATUS_KEY, true))
        serviceManager.makeRequest(true, call, object : CSCallback<List<CSProduct>> {
            override fun onSuccess(obj: List<CSProduct>?) {
                // A null or empty answer is treated as a product that no longer exists.
                if (obj.isNullOrEmpty()) {
                    output?.requestFailed("This product is no longer available", false)
                    return
                }
                // Only the first product's ID is followed, so for a shop-the-look list that is the
                // first look. Following starts before output gets the products.
                followInventory(obj[0].productID)
                output?.productRetrieved(obj)
            }

            override fun onError(t: Throwable?) {
                output?.requestFailed(t?.localizedMessage ?: "The product could not be loaded", false)
            }
        })
    }

    // Stock changes come on the shop's public product channel; each one reloads the product
    private fun followInventory(productID: Int) {
        val key = settingsManager.appConfig.pusherKey
        // Returns when there is no key, when a connection already exists, or after deinit. The
        // reload that each inventory event starts comes back here and returns, so it never
        // subscribes a second time.
        if (key.isBlank() || pusher != null || output == null) return
        pusher = Pusher(key, PusherOptions().setCluster(settingsManager.appConfig.pusherCluster)).apply {
            connect(object : ConnectionEventListener {
                override fun onConnectionStateChange(change: ConnectionStateChange?) {}

                override fun onError(message: String?, code: String?, e: Exception?) {
                    // Connection errors reach output on the main thread, with true as the second
                    // argument where load and buy failures pass false.
                    mainHandler.post { output?.requestFailed(message ?: "Live inventory updates are unavailable", true) }
                }
            })
            // The channel name is the shop API name, then "-product-", then the ID, so product 42
            // gives "<shop>-product-42".
            subscribe("$shopName-product-$productID").bind(INVENTORY_CHANGED_EVENT) { event ->
                val inventoryEvent = Gson().fromJson(event.data, CSProductInventoryEvent::class.java)
                mainHandler.post {
                    output?.productInventoryUpdated(inventoryEvent)
                    // The stock is reported first, then the whole product is fetched again.
                    requestProducts(service.getProductId(productID.toString()))
                }
            }
        }
    }

    override fun buyProductWithoutVariants(location: ProductLocations, product: CSProduct, experience: AttributionExperience) {
        // A product without variants still buys its first inventory entry. With empty inventory
        // nothing happens and no error is shown.
        val variant = product.inventory.firstOrNull() ?: return
        addItem(product, variant, experience)
    }

    // A product in one color (or one size) has it chosen already, as the page shows
    override fun buyProduct(location: ProductLocations, product: CSProduct, color: String, size: String, experience: AttributionExperience) {
        // With one color, that color wins whatever was passed: colorCount 1 with allColors ["Red"]
        // and color "" resolves to "Red". Sizes work the same way.
        val chosenColor = if (product.colorCount == 1) product.allColors.first() else color
        val chosenSize = if (product.sizeCount == 1) product.allSizes.first() else size
        // Matching ignores case. A variant matches on both color and size, on color alone when the
        // product has no sizes, or on size alone when it has no colors. If several match, the last
        // one wins.
        val variant = product.inventory.lastOrNull {
            (it.color.equals(chosenColor, true) && it.size.equals(chosenSize, true)) ||
                (it.color.equals(chosenColor, true) && product.hasNoSizes) ||
                (it.size.equals(chosenSize, true) && product.hasNoColors)
        }
        if (variant == null) {
            output?.requestFailed("Please select the options you want", false)
            return
        }
        addItem(product, variant, experience)
    }

    // The shop puts a variant that is in stock in the bag and a sold-out one on the waitlist
    private fun addItem(product: CSProduct, variant: CSVariant, experience: AttributionExperience) {
        // Both IDs are sent as strings, with the attribution event EventStore holds for this
        // product and the given experience.
        val item = CSPostItem(product.productID.toString(), variant.id.toString(), EventStore.getInstance().event(product.productID), experience)
        serviceManager.makeRequest(true, service.addItemToCart(item), object : CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {
                when {
                    // The checks run in order. An unsuccessful status fails. Otherwise a quantity
                    // above zero or a gift card counts as added to the bag, and anything else
                    // counts as waitlisted: quantity 0 on a plain product means waitlist. The
                    // quantity is the one the variant had when it was chosen.
                    obj?.isSuccessful != true -> output?.requestFailed(obj?.message ?: "The product could not be added", false)
                    variant.quantity > 0 || product.isGiftCard -> output?.productAddedToCart(product)
                    else -> output?.productAddedToWaitlist(product)
                }
            }

            override fun onError(t: Throwable?) {
                output?.requestFailed(t?.localizedMessage ?: "The product could not be added", false)
            }
        })
    }

    override fun favorite(productID: Int, inventoryID: Int?) {
        // The store changes before the request, so the page shows the favorite at once. An error
        // removes it again.
        FavoritesStore.getInstance().add(productID)
        serviceManager.makeRequest(false, service.addFavoriteProduct(CSPostFavorites(inventoryID, productID)), object : CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {}

            override fun onError(t: Throwable?) {
                FavoritesStore.getInstance().remove(productID)
                output?.requestFailed(t?.localizedMessage ?: "The favorite could not be saved", false)
            }
        })
    }

    override fun unFavorite(productID: Int) {
        // The reverse of favorite: removed now and added back if the request fails.
        FavoritesStore.getInstance().remove(productID)
        serviceManager.makeRequest(false, service.removeFavoriteProduct(productID.toString()), object : CSCallback<CSStatus> {
            override fun onSuccess(obj: CSStatus?) {}

            override fun onError(t: Throwable?) {
                FavoritesStore.getInstance().add(productID)
                output?.requestFailed(t?.localizedMessage ?: "The favorite could not be removed", false)
            }
        })
    }

    override fun updateDefaultMuteStatus(isMuted: Boolean) {
        // Read again at the next requestProducts.
        dataStorage.setBoolean(MUTE_STATUS_KEY, isMuted)
    }

    override fun deinit() {
        // Clearing output makes followInventory return at once and makes callbacks already queued
        // do nothing.
        pusher?.disconnect()
        pusher = null
        output = null
    }

    companion object {
        private const val MUTE_STATUS_KEY = "PRODUCT_VIDEO_MUTED"
        /**
         * The Kotlin escapes leave single backslashes, matching the event name on the channel.
         */
        private const val INVENTORY_CHANGED_EVENT = "App\\Events\\ProductInventoryChanged"
    }
}
