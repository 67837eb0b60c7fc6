/*
 * Runs the data side of a live sale screen. It fetches the current stream over HTTP, then uses
 * Pusher to send and receive comments, reactions, product changes and end-of-sale signals, passing
 * each decoded event to the output callback. getLiveStream has to succeed first: it stores the
 * viewer's name, ID, image and live sale ID, which sendMessage, sendReaction, the troll-kick check
 * and the add-to-cart request read, and it opens the private channel through launchPusher. A
 * second Pusher client listens on a per-product public channel for inventory changes, and deinit
 * disconnects both clients.
 */
package com.solrito.commentsoldkit.modules.livesale.interactors

import android.app.Application
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.api.CSCallback
import com.solrito.commentsoldkit.api.CSService
import com.solrito.commentsoldkit.api.CSServiceManager
import com.solrito.commentsoldkit.entities.CSCartCount
import com.solrito.commentsoldkit.entities.CSLiveSaleEvent
import com.solrito.commentsoldkit.entities.CSLiveSaleMessage
import com.solrito.commentsoldkit.entities.CSLiveSaleReactionEvent
import com.solrito.commentsoldkit.entities.CSLiveSaleStream
import com.solrito.commentsoldkit.entities.CSPostFavorites
import com.solrito.commentsoldkit.entities.CSPostItem
import com.solrito.commentsoldkit.entities.CSProduct
import com.solrito.commentsoldkit.entities.CSProductInventoryEvent
import com.solrito.commentsoldkit.entities.CSStatus
import com.solrito.commentsoldkit.entities.EventType
import com.solrito.commentsoldkit.modules.attribution.AttributionExperience
import com.solrito.commentsoldkit.modules.attribution.EventStore
import com.solrito.commentsoldkit.modules.events.CSLogger
import com.solrito.commentsoldkit.modules.events.DataLakeService
import com.solrito.commentsoldkit.modules.events.EmbraceLogMessages
import com.solrito.commentsoldkit.modules.events.FreshpaintEventService
import com.solrito.commentsoldkit.modules.favorite.FavoritesStore
import com.solrito.commentsoldkit.modules.livesale.contracts.LiveSaleContracts
import com.solrito.commentsoldkit.modules.livesale.models.CommentEvent
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent
import com.solrito.commentsoldkit.modules.livesale.models.ReactionEvent
import com.solrito.commentsoldkit.modules.livesale.utils.CSLiveSaleMessageDeserializer
import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import com.solrito.commentsoldkit.utils.CSTransitionSource
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.Channel
import com.pusher.client.channel.ChannelEventListener
import com.pusher.client.channel.PrivateChannel
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import com.pusher.client.util.HttpChannelAuthorizer
import io.embrace.android.embracesdk.Embrace
import io.embrace.android.embracesdk.Severity
import java.util.HashMap

/**
 * Every result goes out through output?., so a result that arrives while output is null is dropped
 * without any error; output is set through setOutput or the public field.
 */
class LiveSaleInteractor internal constructor(
    val service: CSService,
    val serviceManager: CSServiceManager,
    val settingsManager: CSSettingsManager,
    val dataStorage: DataStorage,
    val csLogger: CSLogger,
    val application: Application,
    val dataLakeService: DataLakeService,
    val freshpaintService: FreshpaintEventService,
    val source: CSTransitionSource?
) : LiveSaleContracts.Interactor {
    /**
     * Pusher only lets clients trigger events whose names start with this prefix. The same event
     * names without it are the ones sent by the server.
     */
    private val clientPrefix = "client-"
    /**
     * Exposed as a plain Java field, so Java callers can read and assign it directly as well as
     * through setOutput.
     */
    @JvmField
    var output: LiveSaleContracts.InteractorOutput? = null
    /**
     * Bound twice on the private channel: without the prefix for server-sent sale events, and with
     * the prefix for comments that other viewers trigger.
     */
    private val newLiveEvent = "App\\Events\\NewLiveEvent"
    private val reactionsEventName = "App\\Events\\LiveReaction"
    private val productInventoryChangedEvent = "App\\Events\\ProductInventoryChanged"
    private val liveSaleEndedEventName = "App\\Events\\LiveSaleEnded"
    /**
     * The same instance encodes outgoing comment and reaction events and decodes every incoming
     * payload, including nested messages through the custom deserializer.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(CSLiveSaleMessage::class.java, CSLiveSaleMessageDeserializer.deserializer)
        .create()
    /**
     * Client for the sale's private channel. launchPusher uses its non-null state as a guard, so
     * only one such connection is made until deinit clears it.
     */
    private var pusher: Pusher? = null
    private var privateChannel: PrivateChannel? = null
    /**
     * Separate client for per-product inventory updates. launchProductPusher replaces it on each
     * call.
     */
    private var pusherProduct: Pusher? = null
    private var channelProduct: Channel? = null
    /**
     * Kept so that deinit can unsubscribe by name.
     */
    private var privateChannelName: String? = null
    /**
     * These start as blank or zero until getLiveStream succeeds. sendMessage treats a blank
     * username or a null or zero userID as an invalid comment.
     */
    private var username: String? = ""
    private var userID: Long? = 0
    private var userImageURL: String? = ""
    /**
     * Attached to cart additions as the live-experience attribution.
     */
    private var liveSaleID: Int? = null

    /**
     * A failed request or a null body gives no callback at all. When retry is true, the stream
     * state is refreshed but the current products are not emitted again.
     */
    override fun getLiveStream(retry: Boolean) {
        serviceManager.makeRequest(false, service.liveSaleStream, object : CSCallback<CSLiveSaleStream> {
            override fun onSuccess(obj: CSLiveSaleStream?) {
                if (obj == null) {
                    return
                }

                // Runs before the streaming check, so the realtime channel is opened even for a
                // sale that has already ended. Its own guard stops a repeat call from opening a
                // second connection.
                launchPusher(obj)
                output?.streamURLReceived(obj.streamURL)
                // The viewer fields are stored whether or not the sale is live, so later comments
                // can use them.
                username = obj.username
                userID = obj.userID
                userImageURL = obj.userImageURL
                liveSaleID = obj.liveSaleId
                if (obj.isStreamingNow) {
                    output?.sharingReceived(obj.sharing)
                    output?.secondsLive(obj.secondsLive)
                    output?.setUserID(userID)
                    output?.setReactionRateLimit(obj.reactionsRateLimit)
                    output?.reactionsEnabled = obj.isReactionsEnabled
                    // The sale ID is narrowed to Int for the output, while the original value goes
                    // to analytics and the stored liveSaleID.
                    obj.liveSaleId?.let { id ->
                        output?.streamId = id.toInt()
                    }

                    // Reports the live start to the analytics service with the sale ID and the
                    // screen transition source.
                    freshpaintService.startLive(obj.liveSaleId, true, source)

                    // Products are emitted last to first. For a list [A, B, C], the output
                    // receives C, then B, then A.
                    obj.currentProduct?.let { products ->
                        for (p in products.reversed()) {
                            if (!retry) {
                                output?.productEventReceived(ProductEvent.makeFromLiveSaleEvent(CSLiveSaleEvent.newProduct(p, obj.overlayText)))
                            }
                        }
                    }

                    // The count is sent only when the server included one. Otherwise the output
                    // keeps its previous value.
                    obj.userCount?.let { count ->
                        output?.userCountEventReceived(count)
                    }
                } else {
                    // Only this callback fires for a stream that is not live. Sharing, timer, user
                    // ID and product data are not sent.
                    output?.liveSaleEnded()
                }
            }

            // Errors are swallowed and the screen gets no callback.
            override fun onError(t: Throwable) {}
        })
    }

    override fun getCartCount() {
        // A null body is ignored, so the cart badge keeps its last value.
        serviceManager.makeRequest(true, service.getCartCount(), object : CSCallback<CSCartCount> {
            override fun onSuccess(obj: CSCartCount?) {
                if (obj == null) {
                    return
                }

                output?.cartCountReceived(obj.count)
            }

            override fun onError(ex: Throwable?) {}
        })
    }

    /**
     * The comment is echoed to the output before any network step, so the sender always sees it
     * locally. This matters because Pusher does not deliver a client event back to the client that
     * triggered it.
     */
    override fun sendMessage(shopID: String, message: String?, toUserID: Long?) {
        // The stored push token travels with the comment and also appears in the error log when
        // the comment is invalid.
        val deviceToken = dataStorage.getString("fcm-deviceToken")

        // Example: if getLiveStream has not yet succeeded, username is "" and userID is 0, so the
        // comment is shown locally and logged but never triggered.
        val isMessageValid = !shopID.isBlank() && message?.isNotBlank() == true && username?.isNotBlank() == true && userID != null && userID != 0L
        val event = CSLiveSaleEvent.newUserComment(
            shopID,
            message,
            username,
            userImageURL,
            userID,
            toUserID,
            "Android-3.11.1",
            deviceToken)
        val jsonEvent = gson.toJson(event)

        output?.commentsEventReceived(arrayListOf(CommentEvent.makeFromLiveSaleEvent(event)))
        // An invalid payload is still shown locally, but only its fields are logged instead of sending it
        if (!isMessageValid) {
            val customDataMap = mapOf("shopID" to shopID, "message" to message, "username" to username, "userID" to userID, "toUserID" to toUserID, "token" to deviceToken)
            Embrace.getInstance().logMessage(EmbraceLogMessages.MissingCommentFields.message, Severity.ERROR, customDataMap)
        } else if (jsonEvent != null) {
            // The comment is only triggered while the connection reports CONNECTED. In any other
            // state it is neither sent nor queued.
            if (pusher?.connection?.state === ConnectionState.CONNECTED) {
                try {
                    privateChannel?.trigger(clientPrefix + newLiveEvent, jsonEvent)
                } catch (ex: Exception) {
                    Embrace.getInstance().logException(ex)
                    csLogger.writeToCustomLog(ex.localizedMessage)
                }
            }
        }
    }

    /**
     * Unlike sendMessage, this checks neither the viewer fields nor the shop ID and shows nothing
     * locally. The reaction is only triggered while connected.
     */
    override fun sendReaction(shopID: String) {
        val event = CSLiveSaleReactionEvent.newUserReaction(shopID, username, userImageURL, userID, "Android-3.11.1")
        val jsonEvent = gson.toJson(event)
        if (jsonEvent != null) {
            if (pusher?.connection?.state === ConnectionState.CONNECTED) {
                try {
                    privateChannel?.trigger(clientPrefix + reactionsEventName, jsonEvent)
                } catch (e: IllegalArgumentException) {
                    csLogger.writeToCustomLog(e.localizedMessage)
                } catch (ex: Exception) {
                    csLogger.writeToCustomLog(ex.localizedMessage)
                }
            }
        }
    }

    /**
     * Builds the private realtime connection once per client lifetime, because a non-null pusher
     * returns early. Authorization of the private channel goes to the stream's authURL with a
     * bearer token, and the same four listeners are bound every time it runs.
     */
    @Suppress("TooGenericExceptionCaught")
    fun launchPusher(stream: CSLiveSaleStream?) {
        if (stream == null) {
            return
        }

        if (pusher != null) {
            return
        }

        val cluster = stream.pusherCluster
        val authURL = stream.authURL
        val key = stream.pusherKey

        // Pusher requires this prefix on private channels, which is what makes the subscription go
        // through the authorizer.
        privateChannelName = "private-" + stream.pusherChannel
        
        val authorizer = HttpChannelAuthorizer(authURL)
        // Guest sessions authorize with the stored guest token. Signed-in sessions use the regular
        // one.
        val jwt = if (dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE")) {
            dataStorage.getString("guest_jwt")
        } else {
            dataStorage.getString("jwt")
        }

        // The headers are set on the authorizer before the client is built, so every channel
        // authorization request carries the bearer token.
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = "Bearer $jwt"
        authorizer.setHeaders(headers)

        val options = PusherOptions().apply {
            setCluster(cluster)
            setChannelAuthorizer(authorizer)
        }
        pusher = Pusher(key, options)
        pusher?.connect()

        privateChannel = pusher?.subscribePrivate(privateChannelName)

        // reactions from other viewers
        privateChannel?.bind(clientPrefix + reactionsEventName, object : PrivateChannelEventListener {

            override fun onAuthenticationFailure(message: String, e: Exception) {}

            override fun onSubscriptionSucceeded(channelName: String) {}

            // The payload is not parsed. Each non-empty event counts as exactly one reaction.
            override fun onEvent(event: PusherEvent) {
                if (event.data.isNotEmpty()) {
                    output?.reactionEventReceived(ReactionEvent(1))
                }
            }

            override fun onError(message: String?, e: Exception) {
                sendPusherErrorEvent(message, e)
            }
        })

        privateChannel?.bind(newLiveEvent, object : PrivateChannelEventListener {
            override fun onAuthenticationFailure(message: String, e: Exception) {}
            override fun onSubscriptionSucceeded(channelName: String) {}

            // Handles server-sent sale events. Parse errors and any other exception are written to
            // the custom log, so a bad payload never escapes the listener.
            override fun onEvent(event: PusherEvent) {
                try {
                    if (event.data.isNotEmpty()) {
                        val csLiveSaleEvent = gson.fromJson(event.data, CSLiveSaleEvent::class.java)
                        if (csLiveSaleEvent != null) {
                            // dispatch by event type
                            when (csLiveSaleEvent.eventType) {
                                EventType.NEW_PRODUCT -> {
                                    output?.productEventReceived(ProductEvent.makeFromLiveSaleEvent(csLiveSaleEvent))
                                }
                                EventType.FACEBOOK_COMMENT -> {
                                    // Only a present but empty username takes this branch. A null
                                    // username or a missing payload yields false and falls through
                                    // to the normal comment.
                                    if (csLiveSaleEvent.payload?.commentPayload?.username?.isEmpty() == true) {
                                        // comments with an empty username are shown as empty comments
                                        output?.commentsEventReceived(arrayListOf(CommentEvent.makeEmptyComment()))
                                    } else {
                                        output?.commentsEventReceived(arrayListOf(CommentEvent.makeFromLiveSaleEvent(csLiveSaleEvent)))
                                    }
                                }
                                EventType.APP_COMMENT -> {
                                    output?.commentsEventReceived(arrayListOf(CommentEvent.makeFromLiveSaleEvent(csLiveSaleEvent)))
                                }
                                EventType.USER_COUNT -> {
                                    // A missing count is reported as "0".
                                    output?.userCountEventReceived(csLiveSaleEvent.payload?.userCount ?: "0")
                                }
                                EventType.LIVE_INVENTORY -> {
                                    output?.liveInventoryEventReceived(csLiveSaleEvent)
                                }
                                EventType.APPEND_CURRENT_PRODUCT -> {
                                    output?.appendCurrentProductEventReceived(ProductEvent.makeFromLiveSaleEvent(csLiveSaleEvent))
                                }
                                EventType.CLEAR_PRODUCT_OVERLAY -> {
                                    output?.clearTheOverlay()
                                }
                                EventType.TROLL_KICK -> {
                                    // Sends both the kicked user's ID and this viewer's ID, so the
                                    // output can compare them.
                                    output?.trollKick(csLiveSaleEvent.payload?.userID, userID)
                                }
                                EventType.PRODUCT_OVERLAY -> {
                                    output?.updateProductOverlay(csLiveSaleEvent.payload?.overlayText())
                                }
                                else -> {}
                            }
                        }
                    }
                } catch (e: JsonParseException) {
                    csLogger.writeToCustomLog(e.localizedMessage)
                } catch (ex: Exception) {
                    csLogger.writeToCustomLog(ex.localizedMessage)
                }
            }

            override fun onError(message: String?, e: Exception) {
                sendPusherErrorEvent(message, e)
            }
        })

        // Any event under this name ends the sale on screen, whatever its payload.
        privateChannel?.bind(liveSaleEndedEventName, object : PrivateChannelEventListener {
            override fun onAuthenticationFailure(message: String, e: Exception) {}

            override fun onSubscriptionSucceeded(channelName: String) {}

            override fun onEvent(event: PusherEvent) {
                output?.liveSaleEndedEventReceived()
            }

            override fun onError(message: String?, e: Exception) {
                sendPusherErrorEvent(message, e)
            }
        })

        // app comments from other viewers
        privateChannel?.bind(clientPrefix + newLiveEvent, object : PrivateChannelEventListener {
            override fun onAuthenticationFailure(message: String, e: Exception) {}

            override fun onSubscriptionSucceeded(channelName: String) {}
            // Comments triggered by other viewers. Only APP_COMMENT events with a non-null comment
            // text are forwarded; an empty string still passes, and other event types from peers
            // are ignored.
            override fun onEvent(event: PusherEvent) {
                try {
                    if (event.data.isNotEmpty()) {
                        val csLiveSaleEvent = gson.fromJson(event.data, CSLiveSaleEvent::class.java)
                        if (csLiveSaleEvent != null) {
                            // only app comments with text are passed on
                            if (csLiveSaleEvent.eventType == EventType.APP_COMMENT) {
                                val comment = csLiveSaleEvent.payload?.commentPayload?.comment
                                if (comment != null) {
                                    output?.commentsEventReceived(arrayListOf(CommentEvent.makeFromLiveSaleEvent(csLiveSaleEvent)))
                                }
                            }
                        }
                    }
                } catch (e: JsonParseException) {
                    csLogger.writeToCustomLog(e.localizedMessage)
                } catch (ex: Exception) {
                    csLogger.writeToCustomLog(ex.localizedMessage)
                }
            }

            override fun onError(message: String?, e: Exception) {
                sendPusherErrorEvent(message, e)
            }
        })
    }

    /**
     * Keys are added only for non-null values. Example: a null message with the exception text
     * "timeout" produces location plus "exception message", with no "message" key.
     */
    private fun sendPusherErrorEvent(message: String?, exception: Exception) {
        val details: MutableMap<String, Any?> = mutableMapOf("location" to "LiveSaleInteractor")
        message?.let {
            details["message"] = it
        }
        exception.message?.let {
            details["exception message"] = it
        }
        Embrace.getInstance().logMessage(EmbraceLogMessages.LivePusherError.message, Severity.ERROR, details)
    }

    /**
     * Does nothing here.
     */
    override fun checkEvents(playerTime: PlayerTime) {}
    /**
     * Sends only the first inventory variant that matches and then stops. If no variant matches,
     * no request is made and the output gets no answer.
     */
    override fun buyProduct(product: CSProduct?, selectedColor: String?, selectedSize: String?) {
        if (product == null || selectedColor == null || selectedSize == null) {
            return
        }

        for (inventory in product.inventory.toList()) {
            // See if we can find a variant with the correct items
            val isFamilyMatched = inventory.color.equals(selectedColor, true) && inventory.size.equals(selectedSize, true)
            val isColorMatched = inventory.color.equals(selectedColor, true) && product.hasNoSizes
            val isSizeMatched = inventory.size.equals(selectedSize, true) && product.hasNoColors
            if (isFamilyMatched || isColorMatched || isSizeMatched) {
                sendBuyProductRequest(product.productID, inventory.id.toString(), selectedColor, selectedSize, product)
                break
            }
        }
    }

    /**
     * Clearing both clients lets a later launchPusher or launchProductPusher build fresh
     * connections.
     */
    override fun deinit() {
        pusher?.unsubscribe(privateChannelName)
        pusherProduct?.disconnect()
        pusher?.disconnect()
        pusherProduct = null
        pusher = null
    }

    override fun getProductContent(productID: String) {}
    /**
     * The shared favorites store is updated before the request finishes, so the UI reflects the
     * change at once. The error callbacks undo that change, and success needs no further step.
     */
    override fun updateFavoriteStatus(productID: Int, inventoryID: Int?, isFavorite: Boolean) {
        if (isFavorite) {
            FavoritesStore.getInstance().add(productID)
            val product = CSPostFavorites(inventoryID, productID)
            serviceManager.makeRequest(false, service.addFavoriteProduct(product), object : CSCallback<Any> {
                override fun onSuccess(obj: Any?) {}

                // not saved: the product is not a favorite after all
                override fun onError(ex: Throwable?) {
                    FavoritesStore.getInstance().remove(productID)
                }
            })
        } else {
            FavoritesStore.getInstance().remove(productID)
            serviceManager.makeRequest(false, service.removeFavoriteProduct(productID.toString()), object : CSCallback<Any> {
                override fun onSuccess(obj: Any?) {}

                // not removed: the product is still a favorite
                override fun onError(ex: Throwable?) {
                    FavoritesStore.getInstance().add(productID)
                }
            })
        }
    }

    /**
     * Public entry point for the product listener.
     */
    override fun startProductPusher(productId: Int) {
        launchProductPusher(productId)
    }

    /**
     * Any earlier product client is unsubscribed and disconnected first, so at most one product
     * channel stays active. The key and cluster come from app config, not from the stream.
     */
    private fun launchProductPusher(productId: Int?) {
        pusherProduct?.unsubscribe(channelProduct?.name)
        pusherProduct?.disconnect()
        val options = PusherOptions()
        options.setCluster(settingsManager.getAppConfig().pusherCluster)
        pusherProduct = Pusher(settingsManager.getAppConfig().pusherKey, options)
        pusherProduct?.connect(object : ConnectionEventListener {
            override fun onConnectionStateChange(change: ConnectionStateChange?) {}

            override fun onError(message: String?, code: String?, e: Exception?) {}
        })
        // Example: with productId 42, the channel is the shop API name resource followed by
        // "-product-42".
        val channelName = application.resources.getString(R.string.shop_api_name) + "-product-" + productId
        channelProduct = pusherProduct?.subscribe(channelName)
        channelProduct?.bind(productInventoryChangedEvent, object : ChannelEventListener {
            override fun onEvent(event: PusherEvent) {
                // Non-empty payloads are decoded into CSProductInventoryEvent and passed straight
                // to the output.
                if (event.data.isNotEmpty()) {
                    val pusherEvent = gson.fromJson(event.data, CSProductInventoryEvent::class.java)
                    output?.productInventoryUpdated(pusherEvent)
                }
            }

            override fun onError(message: String?, e: Exception) {
                sendPusherErrorEvent(message, e)
            }

            override fun onSubscriptionSucceeded(channelName: String?) {}
        })
    }

    /**
     * Attribution combines the stored event source for this product with the current liveSaleID,
     * which stays null if getLiveStream never succeeded.
     */
    private fun sendBuyProductRequest(productID: Int, inventoryID: String, selectedColor: String, selectedSize: String, product: CSProduct) {
        val productAttributionSource = EventStore.getInstance().event(productID)
        val liveExperience = AttributionExperience.Live(liveSaleID)
        val addItemData = CSPostItem(productID.toString(), inventoryID, productAttributionSource, liveExperience)
        serviceManager.makeRequest(true, service.addItemToCart(addItemData),
                object : CSCallback<Any> {
                    // The cart count is requested again so the badge matches the server after the
                    // add.
                    override fun onSuccess(obj: Any?) {
                        // refresh the cart badge after adding the item
                        getCartCount()
                        output?.itemAddAnswered(obj as CSStatus)
                    }

                    override fun onError(ex: Throwable?) {
                        // A failure is turned into a status that carries only the error's message,
                        // so the output always gets one itemAddAnswered call for each request.
                        output?.itemAddAnswered(CSStatus(message = ex?.localizedMessage))
                    }
                })
    }

    /**
     * Replaces the receiver for all later callbacks. Passing null stops all delivery.
     */
    override fun setOutput(output: LiveSaleContracts.InteractorOutput?) {
        this.output = output
    }
}
