// Stand-in for the shop's product API and its media gallery (PopClips) API, part of the shop-server stand-in:
// products by id, slug and ids, the bag's count, adding to the bag (a sold-out variant goes on the waitlist)
// and the shop's clips (favorites are FeedRoutes'). Products, carts and favorites are the shared ShopData; the clips, the
// shop-the-looks (a product page's further products) and the waitlist lines are kept here, in memory.
package shopserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import shopserver.ShopServer.Reply
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ProductStore(private val cdnUrl: String) {

    class Clip(val metaIdentifier: String, val productIds: List<Int>)

    /** The media gallery's clips, newest first. */
    val clips = CopyOnWriteArrayList(listOf(Clip("tees-clip", listOf(1, 2)), Clip("dresses-clip", listOf(3, 5))))

    /** Shop-the-looks: a product's id to the ids of the products shown with it on its page. */
    val looks = ConcurrentHashMap<Int, List<Int>>()

    /** Waitlist lines: product id to variant id. */
    val waitlist = CopyOnWriteArrayList<Pair<Int, Int>>()

    // A clip as the media gallery sends it (PCMedia)
    fun clipJson(clip: Clip) = JsonObject().apply {
        addProperty("id", "clip-${clip.metaIdentifier}")
        addProperty("metaIdentifier", clip.metaIdentifier)
        addProperty("fileType", "video/mp4")
        addProperty("cdnUrl", cdnUrl)
        add("metaData", JsonObject().apply {
            add("products", JsonArray().apply { clip.productIds.forEach { id -> add(JsonObject().apply { addProperty("productId", id) }) } })
            addProperty("processedURL", "/clips/${clip.metaIdentifier}.mp4")
            addProperty("status", "processed")
        })
    }
}

private val stores = WeakHashMap<ShopServer, ProductStore>()

val ShopServer.productStore: ProductStore
    get() = synchronized(stores) { stores.getOrPut(this) { ProductStore(baseUrl.removeSuffix("/api/") + "/media") } }

/** The media gallery's id of the shop, as the app config names it. */
const val MEDIA_GALLERY_SHOP_ID = "testshop-media"

internal fun ShopServer.installProductRoutes() {
    val store = productStore
    appConfig.addProperty("media_gallery_api_url", baseUrl.removeSuffix("/api/") + "/mediagallery")
    appConfig.addProperty("media_gallery_shop_id", MEDIA_GALLERY_SHOP_ID)
    if (!appConfig.has("feature_flags")) appConfig.add("feature_flags", JsonObject())
    appConfig.getAsJsonObject("feature_flags").addProperty("mobile_app_pop_clips_enabled", true)
    appConfig.getAsJsonObject("feature_flags").addProperty("mobile_app_pop_clips_pdp_enabled", true)

    fun slug(product: ShopData.Product) = product.name.lowercase().replace(' ', '-')

    // The product page gets a list (a shop-the-look has several); the product names the first clip showing it
    fun productReply(product: ShopData.Product?): Reply {
        product ?: return Reply(404, error("no such product"))
        val json = data.productJson(product)
        store.clips.firstOrNull { product.id in it.productIds }?.let { json.addProperty("pop_clip_metadata_identifier", it.metaIdentifier) }
        return Reply(200, JsonArray().apply {
            add(json)
            store.looks[product.id].orEmpty().mapNotNull { data.product(it) }.forEach { add(data.productJson(it)) }
        })
    }

    get("api/products/by_ids") { request, _ ->
        val found = request.query["ids"].orEmpty().split(",").mapNotNull { data.product(it.trim().toIntOrNull()) }
        Reply(200, JsonObject().apply {
            add("products", JsonArray().apply { found.forEach { add(data.feedProductJson(it)) } })
            addProperty("total_items", found.size)
        })
    }
    get("api/products/slug/{slug}") { _, params -> productReply(data.products.firstOrNull { slug(it) == params["slug"] }) }
    get("api/products/{id}") { _, params -> productReply(data.product(params["id"]?.toIntOrNull())) }
    get("api/cart/count") { request, _ ->
        val user = data.userFor(request) ?: return@get Reply(401, error("sign in first"))
        Reply(200, JsonObject().apply { addProperty("count", user.cart.size) })
    }

    // A variant in stock is held in the bag (its stock goes down); a sold-out one goes on the waitlist
    post("api/cart") { request, _ ->
        val user = data.userFor(request) ?: return@post Reply(401, error("sign in first"))
        val body = request.body as? JsonObject ?: return@post Reply(400, error("an item is needed"))
        val variant = data.variant(body["inventory_id"]?.asString?.toIntOrNull())
        if (variant == null || variant.productId.toString() != body["product_id"]?.asString) return@post Reply(404, error("no such product variant"))
        synchronized(data) {
            if (variant.quantity > 0) {
                variant.quantity -= 1
                user.cart += ShopData.CartLine(data.nextId(), variant)
                status(true, "added to your bag")
            } else {
                if (variant.productId to variant.id !in store.waitlist) store.waitlist += variant.productId to variant.id
                status(true, "added to your waitlist")
            }
        }
    }
    // The media gallery answers only for the shop's own gallery id
    post("mediagallery/mediabyID") { request, _ ->
        val body = request.body as? JsonObject
        if (body?.get("id")?.asString != MEDIA_GALLERY_SHOP_ID) return@post Reply(404, error("no such gallery"))
        store.clips.firstOrNull { it.metaIdentifier == body["metaIdentifier"]?.asString }
            ?.let { Reply(200, store.clipJson(it)) } ?: Reply(404, error("no such clip"))
    }
    post("mediagallery/mediabyIDFeed") { request, _ ->
        val body = request.body as? JsonObject
        if (body?.get("id")?.asString != MEDIA_GALLERY_SHOP_ID) return@post Reply(404, error("no such gallery"))
        val after = body["lastEvaluatedKey"]?.takeUnless { it.isJsonNull }?.asJsonObject?.get("id")?.asString
        val start = if (after == null) 0 else store.clips.indexOfFirst { "clip-${it.metaIdentifier}" == after } + 1
        val page = store.clips.drop(start).take(body["pageSize"]?.asInt ?: 20)
        Reply(200, JsonObject().apply {
            add("items", JsonArray().apply { page.forEach { add(store.clipJson(it)) } })
            if (start + page.size < store.clips.size) add("lastEvaluatedKey", JsonObject().apply { addProperty("id", "clip-${page.last().metaIdentifier}") })
        })
    }
}
