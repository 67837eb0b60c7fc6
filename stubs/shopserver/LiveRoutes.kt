// Part of the shop-server stand-in (see ShopServer.kt): the shop's live sale and its replays. The live sale's
// realtime channel is Pusher's, a host that can't be had here: this only serves what the REST API gives.
package shopserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import shopserver.ShopServer.Reply
import java.util.WeakHashMap

/** The shop's live sale, in memory, and its replays (ShopData's); their products are the shop's. */
class LiveShop(private val server: ShopServer) {

    var isStreamingNow = true
    var liveSaleId = 7
    var liveClip = "live-7.mp4"
    var startedAt = System.currentTimeMillis() - 90_000
    var overlayText = "**Maxi Dress** now \$64.50"
    var viewers = 12
    var reactionsEnabled = true
    var reactionsRateLimit = 1000

    /** The ids of the products on screen in the live sale, oldest first. */
    val currentProducts = mutableListOf<Int>()

    /** Video clips by name, served as they are. */
    val clips = mutableMapOf<String, ByteArray>()

    fun clipUrl(name: String) = server.baseUrl + "live/clips/" + name

    fun productJson(id: Int) = server.data.product(id)?.let { server.data.productJson(it) }

    // A replay's events in the page starting at `seconds`; the page ends PAGE_SECONDS later
    fun events(replay: ShopData.Replay, seconds: Long) = JsonObject().apply {
        val end = seconds + PAGE_SECONDS
        add("comments", JsonArray().apply {
            replay.comments.filter { it.shownAt in seconds until end }.forEach {
                add(JsonObject().apply {
                    addProperty("username", it.username)
                    addProperty("comment", it.comment)
                    addProperty("shown_at", it.shownAt)
                })
            }
        })
        add("reactions", JsonArray().apply {
            replay.reactions.filter { it.shownAt in seconds until end }.forEach {
                add(JsonObject().apply {
                    addProperty("count", it.count)
                    addProperty("interval", PAGE_SECONDS)
                    addProperty("shown_at", it.shownAt)
                })
            }
        })
        addProperty("has_more", replay.comments.any { it.shownAt >= end } || replay.reactions.any { it.shownAt >= end })
    }

    fun stream(request: ShopServer.Request) = JsonObject().apply {
        addProperty("is_streaming_now", isStreamingNow)
        addProperty("live_sale_id", liveSaleId)
        // the app joins the sale's channel whether or not it streams
        addProperty("pusher_cluster", "mt1")
        addProperty("auth_url", server.baseUrl + "live/pusher/auth")
        addProperty("pusher_key", "live-sale-key")
        addProperty("pusher_channel", "live-sale-$liveSaleId")
        if (!isStreamingNow) return@apply
        // a signed-in shopper chats under their first name; guests only watch
        server.data.userFor(request)?.let { user ->
            addProperty("user_id", user.id)
            addProperty("username", user.firstName)
            addProperty("user_image_url", server.baseUrl + "live/users/${user.id}.jpg")
        }
        addProperty("stream_url", clipUrl(liveClip))
        add("sharing", JsonObject().apply {
            addProperty("share_message", "We're live!")
            addProperty("share_url", server.baseUrl + "live")
        })
        addProperty("seconds_live", (System.currentTimeMillis() - startedAt) / 1000)
        addProperty("reactions_rate_limit", reactionsRateLimit)
        addProperty("reactions_enabled", reactionsEnabled)
        add("current_product", JsonArray().apply { currentProducts.mapNotNull { productJson(it) }.forEach { add(it) } })
        addProperty("overlay_text", overlayText)
        addProperty("user_count", viewers.toString())
    }

    fun replay(replay: ShopData.Replay) = JsonObject().apply {
        addProperty("id", replay.id)
        addProperty("source_url", clipUrl(replay.clip))
        addProperty("peak_viewers", replay.peakViewers)
        add("products", JsonArray().apply {
            replay.products.forEach { product ->
                val json = productJson(product.productId) ?: return@forEach
                add(JsonObject().apply {
                    add("product", json)
                    addProperty("overlay_text", product.overlayText)
                    addProperty("shown_at", product.shownAt)
                    addProperty("hidden_at", product.hiddenAt)
                })
            }
        })
        add("events", events(replay, 0))
        add("sharing", JsonObject().apply { addProperty("share_url", server.baseUrl + "replays/${replay.id}") })
    }

    companion object {
        const val PAGE_SECONDS = 60L
    }
}

private val liveShops = WeakHashMap<ShopServer, LiveShop>()

val ShopServer.live: LiveShop
    get() = synchronized(liveShops) { liveShops.getOrPut(this) { LiveShop(this) } }

internal fun ShopServer.installLiveRoutes() {
    // the product channels (Pusher) are named after the shop and keyed by the app config
    appConfig.addProperty("pusherKey", "shop-products-key")
    appConfig.addProperty("pusherCluster", "mt1")
    get("api/live/stream") { request, _ -> Reply(200, live.stream(request)) }
    get("api/live/replays/{id}") { _, params ->
        val replay = data.replay(params.getValue("id").toIntOrNull()) ?: return@get Reply(404, error("no such replay"))
        Reply(200, live.replay(replay))
    }
    get("api/live/replays/{id}/events") { request, params ->
        val replay = data.replay(params.getValue("id").toIntOrNull()) ?: return@get Reply(404, error("no such replay"))
        val seconds = request.query["seconds"]?.toLongOrNull() ?: return@get Reply(400, error("seconds is needed"))
        Reply(200, live.events(replay, seconds))
    }
    get("api/live/clips/{name}") { _, params ->
        live.clips[params.getValue("name")]?.let { Reply(200, it) } ?: Reply(404, error("no such clip"))
    }
}
