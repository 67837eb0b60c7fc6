// Part of the shop-server stand-in (see ShopServer.kt): the shop's data, kept in memory and shared by all
// routes, so that what one call changes (the cart, favorites, the waitlist, the profile) the next one sees.
package shopserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.atomic.AtomicInteger

class ShopData(private val mediaBaseUrl: String) {

    class Variant(val id: Int, val productId: Int, val color: String, val size: String, var quantity: Int, val price: Double)

    class Product(
        val id: Int, val name: String, val description: String, val categoryId: Int, val collectionIds: Set<Int>,
        val variants: List<Variant>, val photoCount: Int, val hasVideo: Boolean
    )

    class Category(val id: Int, val title: String, val parentId: Int?)

    class Collection(val id: Int, val slug: String, val title: String)

    class CartLine(val cartId: Int, val variant: Variant)

    class User(
        val id: Int, var email: String, var firstName: String, var lastName: String, var phoneNumber: String,
        val jwt: String, var emailOptIn: Boolean = true, var smsOptIn: String = "unsubscribed"
    ) {
        val cart = mutableListOf<CartLine>()
        val favorites = mutableSetOf<Int>()
        /** The orders the shopper placed (CheckoutRoutes' orders), oldest first. */
        val orders = mutableListOf<JsonObject>()
    }

    // A past live sale: its clip, and the products, comments and reactions at their seconds into it
    class ReplayProduct(val productId: Int, val overlayText: String, val shownAt: Long, val hiddenAt: Long)
    class ReplayComment(val username: String, val comment: String, val shownAt: Long)
    class ReplayReaction(val count: Int, val shownAt: Long)
    class Replay(
        val id: Int, val clip: String, val peakViewers: Int, val products: List<ReplayProduct>,
        val comments: List<ReplayComment> = emptyList(), val reactions: List<ReplayReaction> = emptyList()
    )

    private val ids = AtomicInteger(1000)
    fun nextId() = ids.incrementAndGet()

    val categories = mutableListOf(
        Category(1, "Tops", null), Category(2, "Dresses", null), Category(11, "Tees", 1), Category(12, "Blouses", 1)
    )
    val collections = mutableListOf(Collection(21, "new-arrivals", "New Arrivals"), Collection(22, "summer", "Summer"))
    val products = mutableListOf<Product>()
    val users = mutableListOf(User(1, "shopper@example.com", "Sam", "Shopper", "5555550100", "jwt-sam"))
    // the feed's carousel lists them, the live routes play them
    val replays = mutableListOf(
        Replay(
            7, "replay-7.mp4", 240,
            listOf(ReplayProduct(1, "Everyday Tee \$19.99", 0, 20), ReplayProduct(2, "Silk Blouse \$49", 40, 50)),
            listOf(ReplayComment("bea", "so pretty", 5), ReplayComment("cy", "sold!", 45), ReplayComment("dee", "later", 90)),
            listOf(ReplayReaction(3, 8))
        ),
        Replay(6, "replay-6.mp4", 85, listOf(ReplayProduct(3, "**Maxi Dress** \$64.50", 0, 30))),
        Replay(5, "replay-5.mp4", 64, listOf(ReplayProduct(5, "**Wrap Dress** \$58", 0, 30)))
    )

    init {
        fun product(id: Int, name: String, category: Int, collections: Set<Int>, price: Double, quantity: Int, colors: List<String>, sizes: List<String>) {
            val variants = colors.flatMap { color -> sizes.map { size -> Variant(id * 100 + ids.incrementAndGet() % 100, id, color, size, quantity, price) } }
            products += Product(id, name, "$name, made to last.", category, collections, variants, 2, id % 2 == 0)
        }
        product(1, "Everyday Tee", 11, setOf(21), 19.99, 5, listOf("Black", "White"), listOf("S", "M", "L"))
        product(2, "Silk Blouse", 12, setOf(21, 22), 49.0, 3, listOf("Ivory"), listOf("S", "M"))
        product(3, "Maxi Dress", 2, setOf(22), 64.5, 2, listOf("Blue", "Red"), listOf("M", "L"))
        product(4, "Linen Tee", 11, setOf(22), 24.0, 0, listOf("Sand"), listOf("S", "M"))
        product(5, "Wrap Dress", 2, setOf(21), 58.0, 4, listOf("Green"), listOf("S", "M", "L"))
        product(6, "Gift Card", 1, emptySet(), 25.0, 99, listOf(""), listOf(""))
    }

    fun product(id: Int?) = products.firstOrNull { it.id == id }

    fun replay(id: Int?) = replays.firstOrNull { it.id == id }

    fun variant(id: Int?) = products.flatMap { it.variants }.firstOrNull { it.id == id }

    fun userFor(request: ShopServer.Request): User? {
        val token = request.headers["authorization"]?.removePrefix("Bearer ") ?: return null
        return users.firstOrNull { it.jwt == token }
    }

    fun media(productId: Int, index: Int, kind: String) = "$mediaBaseUrl/products/$productId/$index.$kind"

    // A product as the API sends it in full (CSProduct)
    fun productJson(product: Product) = JsonObject().apply {
        addProperty("product_id", product.id)
        addProperty("product_name", product.name)
        addProperty("description", product.description)
        addProperty("filename", media(product.id, 0, "jpg"))
        addProperty("thumbnail", media(product.id, 0, "jpg"))
        addProperty("min_price", product.variants.minOf { it.price })
        addProperty("max_price", product.variants.maxOf { it.price })
        addProperty("quantity", product.variants.sumOf { it.quantity })
        addProperty("is_gift_card", product.name == "Gift Card")
        add("photos", JsonArray().apply {
            repeat(product.photoCount) { add(JsonObject().apply { addProperty("media_url", media(product.id, it, "jpg")) }) }
        })
        if (product.hasVideo) add("video", JsonObject().apply { addProperty("media_url", media(product.id, 0, "m3u8")) })
        addProperty("video_count", if (product.hasVideo) 1 else 0)
        add("inventory", JsonArray().apply { product.variants.forEach { add(variantJson(it)) } })
    }

    fun variantJson(variant: Variant) = JsonObject().apply {
        addProperty("id", variant.id)
        addProperty("product_id", variant.productId)
        addProperty("color", variant.color)
        addProperty("size", variant.size)
        addProperty("quantity", variant.quantity)
        addProperty("price", variant.price)
    }

    // A product as feeds and lists send it (CSFeedProduct)
    fun feedProductJson(product: Product) = JsonObject().apply {
        addProperty("product_id", product.id)
        addProperty("product_name", product.name)
        addProperty("thumbnail", media(product.id, 0, "jpg"))
        addProperty("min_retail", "%.2f".format(product.variants.minOf { it.price }))
        addProperty("max_retail", "%.2f".format(product.variants.maxOf { it.price }))
    }
}
