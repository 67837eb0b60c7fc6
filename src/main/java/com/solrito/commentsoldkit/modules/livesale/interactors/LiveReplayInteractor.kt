/*
 * Plays back a recorded live sale. It fetches the replay and hands its stream URL, peak viewer
 * count, sharing data and products to the output, then runs four coroutine loops that release
 * comments, reactions, product cards and overlay clears as the player position passes each event's
 * time. The player reports its position through checkEvents, which stores it for the loops; after
 * a seek, or when the queues run dry while more events exist, it resets the queues and fetches the
 * next batch from that position. The class also adds matching inventory to the cart, updates
 * favorites optimistically and follows inventory changes for one product over a Pusher channel.
 * setOutput has to be called before results can reach the screen, and deinit stops the loops and
 * the Pusher connection.
 */
package com.solrito.commentsoldkit.modules.livesale.interactors

import android.app.Application
import android.util.Log
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSCartCount
import com.solrito.commentsoldkit.entities.CSLiveReplay
import com.solrito.commentsoldkit.entities.CSLiveReplayCommentEvent
import com.solrito.commentsoldkit.entities.CSLiveReplayEventResult
import com.solrito.commentsoldkit.entities.CSLiveReplayProduct
import com.solrito.commentsoldkit.entities.CSLiveReplayReactionEvent
import com.solrito.commentsoldkit.entities.CSPostFavorites
import com.solrito.commentsoldkit.entities.CSPostItem
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSProductInventoryEvent
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.modules.attribution.AttributionExperience
import com.solrito.commentsoldkit.modules.attribution.EventStore
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.modules.livesale.contracts.LiveSaleContracts
import com.solrito.commentsoldkit.modules.livesale.models.CommentEvent
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent
import com.solrito.commentsoldkit.modules.livesale.models.ReactionEvent
import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.ChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionStateChange
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * liveReplayId may be null and is passed unchanged to every replay, events and attribution
 * request.
 */
class LiveReplayInteractor(
    val service: CSService,
    val serviceManager: CSServiceManager,
    val application: Application,
    val settingsManager: CSSettingsManager,
    val dataStorage: DataStorage,
    val csLogger: CSLogger,
    private val liveReplayId: Int?,
    val dataLakeService: DataLakeService,
    val freshpaintService: FreshpaintEventService,
    val source: CSTransitionSource?
) : LiveSaleContracts.Interactor {

    /**
     * Every callback and loop reaches the output through a safe call, so anything that arrives
     * after deinit or before setOutput is dropped.
     */
    @JvmField
    var output: LiveSaleContracts.InteractorOutput? = null
    /**
     * Keeps requestMoreEvents from starting a second events request while one is pending; both the
     * success and the error callback reset it.
     */
    private var eventsRequestingInProgress: Boolean = false
    /**
     * Untouched copy of the replay's product list, because productsEmitter drains products; each
     * new event batch restarts the product timeline from this copy.
     */
    private var productsHolder: List<CSLiveReplayProduct>? = null

    /**
     * Pending queues. Each loop removes the items it has released, so an item is shown once unless
     * a new batch or a seek refills the queue.
     */
    private var comments: List<CSLiveReplayCommentEvent>? = null
    private var reactions: MutableCollection<CSLiveReplayReactionEvent>? = null
    private var products: List<CSLiveReplayProduct>? = null
    private var clearOverlayEvents: List<CSLiveReplayProduct>? = null
    /**
     * Set from the server's hasMore flag. It is forced to false when a batch comes back with no
     * comments or no reactions, which stops checkEvents from fetching again until the user seeks.
     */
    private var hasMoreEvents: Boolean = false

    /**
     * Position in milliseconds plus the seek flag, written by checkEvents and read by all four
     * loops. Event times are in seconds and are multiplied by 1000 before they are compared with
     * it.
     */
    private var playerTime: PlayerTime = PlayerTime(0L, false)
    // the event loops of the replay's last answer: a new answer ends them, deinit ends them for good
    private val emitters = Job()

    /**
     * Loads the replay and starts the loops. A failed request leaves every queue as it was and
     * notifies no one.
     */
    override fun getLiveStream(retry: Boolean) {
        val callback = object : CSCallback<CSLiveReplay> {
            override fun onSuccess(result: CSLiveReplay?) {
                if (result != null) {
                    freshpaintService.startLive(result.id, false, source)
                    output?.streamURLReceived(result.sourceUrl)
                    output?.userCountEventReceived(result.peakViewers.toString())
                    output?.setStreamId(result.id)
                    products = result.products
                    productsHolder = result.products.toList()
                    comments = result.events.comments
                    reactions = mutableListOf()
                    // Each aggregated reaction becomes single reactions spread over the next few seconds
                    for (reaction in result.events.reactions) {
                        // Example: an entry with count 3 at shown_at 40 gives three single
                        // reactions, each at a random second from 40 to 45; a count of 0 gives
                        // none.
                        if (reaction.count >= 0) {
                            for (index in 0 until reaction.count) {
                                reactions?.add(
                                    CSLiveReplayReactionEvent(
                                        1,
                                        5,
                                        reaction.shown_at + (0..5).random()
                                    )
                                )
                            }
                        }
                    }
                    hasMoreEvents = result.events.hasMore
                    output?.sharingReceived(result.sharing)
                    output?.populateProducts(products?.map { product ->
                        ProductEvent.makeFromReplayEvent(product)
                    })
                    // Overlay clears are worked out from the full product list before any product
                    // has been released.
                    generateClearOverlayEvents(products)

                    // An empty comment event is sent at once when the replay carries no comments,
                    // so the output gets a comment update even before the loop runs.
                    if (comments?.isEmpty() == true) {
                        output?.commentsEventReceived(arrayListOf(CommentEvent.makeEmptyComment()))
                    }

                    // Stops the loops of an earlier answer so that a repeated call doesn't leave
                    // two sets releasing the same queues. If deinit already cancelled emitters,
                    // the launches below are cancelled at once.
                    emitters.cancelChildren()
                    GlobalScope.launch(emitters) {
                        commentsEmitter()
                    }

                    GlobalScope.launch(emitters) {
                        clearOverlaysEmitter()
                    }

                    GlobalScope.launch(emitters) {
                        reactionsEmitter()
                    }

                    GlobalScope.launch(emitters) {
                        productsEmitter()
                    }
                }
            }

            override fun onError(ex: Throwable?) {}
        }

        serviceManager.makeRequest(false, service.getLiveReplay(liveReplayId), callback)
    }

    override fun getCartCount() {
        val callback = object : CSCallback<CSCartCount> {
            override fun onSuccess(result: CSCartCount?) {
                result?.run {
                    output?.cartCountReceived(count)
                }
            }

            override fun onError(ex: Throwable?) {}
        }
        serviceManager.makeRequest(true, service.getCartCount(), callback)
    }

    override fun sendReaction(shopID: String?) {
        Log.i("LiveReplayInteractor", "called: override fun sendReaction(...)")
    }

    /**
     * Clears output first, so a loop step or callback still running gets nowhere to deliver.
     * Cancelling the Job rather than its children is final: loops launched with it later are
     * cancelled immediately.
     */
    override fun deinit() {
        output = null
        emitters.cancel()
        comments = null
        reactions = null
        hasMoreEvents = false
        products = null
        pusher?.disconnect()
        pusher = null
    }

    /**
     * Adds the first inventory entry that matches the selection, ignoring case. Color and size
     * must both match, unless the product has no sizes (color alone is enough) or no colors (size
     * alone is enough). Example: with hasNoSizes, "Red" matches an entry whose color is "red". If
     * no entry matches, no request is made and the output hears nothing.
     */
    override fun buyProduct(product: CSProduct?, selectedColor: String, selectedSize: String) {
        product?.let {
            it.inventory.toList().forEach { inventoryItem ->
                if ((inventoryItem.color.equals(selectedColor, true) &&
                            inventoryItem.size.equals(selectedSize, true)) ||
                    (inventoryItem.color.equals(selectedColor, true) && product.hasNoSizes) ||
                    (inventoryItem.size.equals(selectedSize, true) && product.hasNoColors)
                ) {
                    sendBuyProductRequest(
                        it.productID,
                        inventoryItem.id.toString(),
                        selectedColor,
                        selectedSize,
                        product
                    )
                    // Returns from buyProduct itself and not just from the lambda, so at most one
                    // item is added per call.
                    return
                }
            }
        }
    }

    override fun sendMessage(shopID: String?, message: String?, toUserID: Long?) {
        Log.i("LiveReplayInteractor", "called: override fun sendMessage(...)")
    }

    /**
     * Uses only the first product returned; an empty list does nothing. The Pusher subscription
     * starts before the product card is appended.
     */
    override fun getProductContent(productID: String) {
        val callback = object : CSCallback<List<CSProduct>> {
            override fun onSuccess(products: List<CSProduct>) {
                products.firstOrNull()?.let { product ->
                    launchProductPusher(product.productID)
                    output?.appendCurrentProductEventReceived(ProductEvent.makeFromProduct(product))
                }
            }

            override fun onError(t: Throwable) {}
        }

        serviceManager.makeRequest(false, service.getProductId(productID), callback)
    }

    private var gson: Gson = GsonBuilder().create()
    /**
     * Pusher event name that the channel listener is bound to.
     */
    private val productInventoryChangedEvent = "App\\Events\\ProductInventoryChanged"
    private var channel: Channel? = null
    private var pusher: Pusher? = null
    /**
     * Updates the local FavoritesStore before the server replies so the UI changes at once, and
     * undoes the change only if the request fails.
     */
    override fun updateFavoriteStatus(productID: Int, inventoryID: Int?, isFavorite: Boolean) {
        if (isFavorite) {
            FavoritesStore.getInstance().add(productID)
            val favoriteProduct = CSPostFavorites(inventoryID, productID)
            serviceManager.makeRequest(
                false,
                service.addFavoriteProduct(favoriteProduct),
                object : CSCallback<Any?> {
                    override fun onSuccess(result: Any?) {}

                    // not saved: the product is not a favorite after all
                    override fun onError(ex: Throwable?) {
                        FavoritesStore.getInstance().remove(productID)
                    }
                }
            )
        } else {
            FavoritesStore.getInstance().remove(productID)
            serviceManager.makeRequest(
                false,
                service.removeFavoriteProduct(productID.toString()),
                object : CSCallback<Any?> {
                    override fun onSuccess(result: Any?) {}

                    // not removed: the product is still a favorite
                    override fun onError(ex: Throwable?) {
                        FavoritesStore.getInstance().add(productID)
                    }
                }
            )
        }
    }

    /**
     * Unsubscribes and disconnects any earlier client first, so only one product's channel is
     * followed at a time. The channel name is the shop API name, then "-product-", then the id.
     */
    private fun launchProductPusher(productId: Int?) {
        pusher?.unsubscribe(channel?.name)
        pusher?.disconnect()
        val options: PusherOptions = PusherOptions().setCluster(settingsManager.appConfig.pusherCluster)
        pusher = Pusher(settingsManager.appConfig.pusherKey, options)
        pusher?.connect(object : ConnectionEventListener {
            override fun onConnectionStateChange(change: ConnectionStateChange) {}

            override fun onError(message: String?, code: String?, e: Exception?) {}
        })
        val channelName: String = application.resources.getString(R.string.shop_api_name) + "-product-" + productId
        channel = pusher?.subscribe(channelName)
        channel?.bind(productInventoryChangedEvent, object : ChannelEventListener {
            override fun onEvent(event: PusherEvent) {
                // Events with empty data are ignored; the rest is parsed with Gson into an
                // inventory event and passed to the output.
                if (event.data.isNotEmpty()) {
                    val newEvent: CSProductInventoryEvent = gson.fromJson(
                        event.data,
                        CSProductInventoryEvent::class.java
                    )

                    output?.productInventoryUpdated(newEvent)
                }
            }

            override fun onSubscriptionSucceeded(channelName: String) {

            }
        })
    }

    /**
     * Example: A shown 10 hidden 20, B shown 20 hidden 30, C shown 35 hidden 40. The pair A,B
     * touches and is dropped, B,C leaves a gap and keeps B, and the last product C is added,
     * giving [B, C]. A null list gives null; an empty list gives an empty one.
     */
    fun generateClearOverlayEvents(products: List<CSLiveReplayProduct>?) {
        // A product whose hide time doesn't meet the next product's show time leaves a gap to clear, and so does the last
        clearOverlayEvents = products?.zipWithNext()
            ?.filter { it.first.hidden_at != it.second.shown_at }
            ?.map { it.first }
            ?.plus(listOfNotNull(products.lastOrNull()))
    }

    /**
     * Without a seek, a fetch happens only when hasMoreEvents is true and either comments is an
     * empty list or reactions is null or empty; a null comments list alone doesn't count as empty
     * here. With a seek, it always refetches. All queues are emptied first, so the loops release
     * nothing stale while the request is pending.
     */
    override fun checkEvents(playerTime: PlayerTime) {
        this.playerTime = playerTime
        val commentsAmount = comments?.size
        val reactionsAmount = reactions?.size
        Log.d("CS_KIT__", "Comments amount = $commentsAmount Reactions amount = $reactionsAmount")
        if (!playerTime.isSeekUsed) {
            if (!(comments?.size == 0 || reactions.isNullOrEmpty()) || !hasMoreEvents) {
                return
            }
        }
        comments = listOf()
        reactions = null
        products = listOf()
        clearOverlayEvents = listOf()
        requestMoreEvents(playerTime.position)
    }

    /**
     * Every 300 ms, releases each comment whose second has been reached. For example, shown_at 12
     * is due once the position is at least 12000. A comment with an empty username is sent as an
     * empty comment. During a seek, due comments are not sent but are still removed.
     */
    suspend fun commentsEmitter() {
        delay(300)
        while (true) {
            val filteredComments = comments?.filter { it.shown_at * 1000 <= playerTime.position }
            filteredComments?.forEach {
                val commentEvent = CommentEvent.makeFromLiveReplayEvent(it)
                if (commentEvent != null && !playerTime.isSeekUsed) {
                    if (commentEvent.username.isEmpty()) {
                        output?.commentsEventReceived(arrayListOf(CommentEvent.makeEmptyComment()))
                    } else {
                        output?.commentsEventReceived(arrayListOf(commentEvent))
                    }
                }
            }
            // Removes exactly the comments released in this pass, so each one is sent at most
            // once.
            comments = comments?.filterNot { filteredComments?.contains(it) ?: true }
            delay(300)
        }
    }

    /**
     * Once a second, clears the overlay if any pending clear has reached its hidden time. The
     * output is told even during a seek, but entries are removed only outside one, so a clear due
     * during a seek fires again on the next pass.
     */
    suspend fun clearOverlaysEmitter() {
        delay(1000)
        while (true) {
            val filteredClearOverlayEvents =
                clearOverlayEvents?.filter { it.hidden_at * 1000 <= playerTime.position }
            if (!filteredClearOverlayEvents.isNullOrEmpty()) {
                output?.clearTheOverlay()
                if (!playerTime.isSeekUsed) {
                    clearOverlayEvents =
                        clearOverlayEvents?.filterNot { filteredClearOverlayEvents.contains(it) }
                            ?.toMutableList()
                }
            }
            delay(1000)
        }
    }

    /**
     * Every 900 ms outside a seek, sends one ReactionEvent holding the number of reactions now
     * due. That number is 0 when the queue exists but nothing is due yet. Released reactions are
     * removed afterwards.
     */
    suspend fun reactionsEmitter() {
        delay(900)
        while (true) {
            if (!playerTime.isSeekUsed) {
                val filteredReactions =
                    reactions?.filter { it.shown_at * 1000 <= playerTime.position }
                filteredReactions?.also {
                    output?.reactionEventReceived(ReactionEvent(it.count()))
                    if (!playerTime.isSeekUsed) {
                        reactions = reactions?.filterNot {
                            filteredReactions.contains(it)
                        }?.toMutableList()
                    }
                }
            }
            delay(900)
        }
    }

    /**
     * Once a second, shows only the latest due product in list order. Earlier due products are
     * removed without being shown, so a jump forward shows just the current product and not each
     * one passed. During a seek nothing is shown or removed.
     */
    suspend fun productsEmitter() {
        delay(1000)
        while (true) {
            val filteredProducts = products?.filter { it.shown_at * 1000 <= playerTime.position }
            if (filteredProducts != null) {
                val productEvent = ProductEvent.makeFromReplayEvent(filteredProducts.lastOrNull())
                if (productEvent != null && !playerTime.isSeekUsed) {
                    output?.productEventReceived(productEvent)
                }
                if (!playerTime.isSeekUsed) {
                    products = products?.filterNot {
                        filteredProducts.contains(it)
                    }
                }
            }

            delay(1000)
        }
    }

    /**
     * Runs a single request at a time. While more events are expected, a placeholder comment is
     * shown until the answer arrives.
     */
    private fun requestMoreEvents(elapsedTime: Long) {
        if (eventsRequestingInProgress)
            return

        if (hasMoreEvents)
            output?.commentsEventReceived(arrayListOf(CommentEvent.makeCommentPlaceholder()))

        eventsRequestingInProgress = true
        val callback = object : CSCallback<CSLiveReplayEventResult> {
            override fun onSuccess(result: CSLiveReplayEventResult?) {
                if (result != null) {
                    // Replaces the comment and reaction queues with the new batch and refills
                    // products from productsHolder. Products already past are then released again
                    // by productsEmitter, which shows only the latest of them.
                    output?.commentsEventReceived(arrayListOf(CommentEvent.makeEmptyComment()))
                    comments = result.comments
                    reactions = mutableListOf()
                    // Each aggregated reaction becomes single reactions spread over the next few seconds
                    for (reaction in result.reactions) {
                        if (reaction.count >= 0) {
                            for (index in 0 until reaction.count) {
                                reactions?.add(
                                    CSLiveReplayReactionEvent(
                                        1,
                                        5,
                                        reaction.shown_at + (0..5).random()
                                    )
                                )
                            }
                        }
                    }
                    hasMoreEvents = result.hasMore
                    if (comments.isNullOrEmpty() || reactions.isNullOrEmpty()) {
                        hasMoreEvents = false
                    }
                    productsHolder?.also {
                        products = it.toMutableList()
                        generateClearOverlayEvents(products)
                    }

                }
                eventsRequestingInProgress = false
            }

            override fun onError(ex: Throwable?) {
                // On failure, the queues stay as checkEvents left them, empty. The next
                // checkEvents call with hasMoreEvents still true will try again.
                output?.commentsEventReceived(arrayListOf(CommentEvent.makeEmptyComment()))
                eventsRequestingInProgress = false
            }
        }
        // Integer division drops the milliseconds, so 65400 becomes 65.
        val secondsElapsedTime = elapsedTime / 1000
        Log.d("CS_KIT__", "Request after $secondsElapsedTime")
        serviceManager.makeRequest(
            false,
            service.getLiveReplayEvents(liveReplayId, secondsElapsedTime),
            callback
        )
    }

    /**
     * Attaches the attribution stored for this product and the replay id, so the cart item is
     * credited to this replay.
     */
    private fun sendBuyProductRequest(
        productID: Int,
        inventoryID: String,
        selectedColor: String,
        selectedSize: String,
        product: CSProduct?
    ) {
        val attribution = EventStore.getInstance().event(productID)
        val replay = AttributionExperience.Replay(liveReplayId)
        val item = CSPostItem(productID.toString(), inventoryID, attribution, replay)
        serviceManager.makeRequest(
            true,
            service.addItemToCart(item),
            object : CSCallback<Any?> {
                override fun onSuccess(result: Any?) {
                    // refresh the cart badge after adding the item
                    getCartCount()
                    output?.itemAddAnswered(result as CSStatus)
                }

                override fun onError(ex: Throwable?) {
                    // A failure reaches the output as a CSStatus carrying only the exception's
                    // message, which may be null.
                    output?.itemAddAnswered(CSStatus(message = ex?.localizedMessage))
                }
            }
        )
    }

    override fun setOutput(output: LiveSaleContracts.InteractorOutput?) {
        this.output = output
    }

    override fun startProductPusher(productId: Int) {

    }
}
