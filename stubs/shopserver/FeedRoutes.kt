// Part of the shop-server stand-in (see ShopServer.kt): the catalog calls of the feed, the shop menu and the filter
// sheet (see CSService), answered from the shared shop data: products newest first, page by page, narrowed by
// category, collection, search words, stock and filters; categories, collections and the filter options of a
// product list; the shopper's favorites. The live replays carousel lists ShopData's replays as LiveRoutes serves them.
package shopserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import shopserver.ShopServer.Reply

const val FEED_PAGE_SIZE = 12

private const val LIVE_REPLAYS_PAGE_SIZE = 5

// The filters a product list can be narrowed by, with each product's values for them
private val FILTER_KEYS: Map<String, (ShopData.Product) -> List<String>> = linkedMapOf(
    "color" to { product: ShopData.Product -> product.variants.map { it.color } },
    "size" to { product: ShopData.Product -> product.variants.map { it.size } }
)

private fun ShopData.categoryTree(id: Int): Set<Int> =
    setOf(id) + categories.filter { it.parentId == id }.flatMap { categoryTree(it.id) }

private fun ShopData.collection(idOrSlug: String): ShopData.Collection? =
    collections.firstOrNull { it.id.toString() == idOrSlug || it.slug == idOrSlug }

// The products a list shows, newest first: its category (with its sub-categories) or collection, the search
// words, in stock only, and the picked filters (one of the values of each key); null for an unknown list
private fun ShopData.matching(query: Map<String, String>): List<ShopData.Product>? {
    var found = products.sortedByDescending { it.id }
    query["category_id"]?.let { id ->
        val tree = categoryTree(id.toIntOrNull()?.takeIf { categoryId -> categories.any { it.id == categoryId } } ?: return null)
        found = found.filter { it.categoryId in tree }
    }
    (query["collection_id"] ?: query["collection"])?.let { idOrSlug ->
        val collection = collection(idOrSlug) ?: return null
        found = found.filter { collection.id in it.collectionIds }
    }
    query["search"]?.takeIf { it.isNotBlank() }?.let { search ->
        found = found.filter { product -> search.split(" ").all { product.name.contains(it, ignoreCase = true) } }
    }
    if (query["in_stock"] == "true") found = found.filter { product -> product.variants.any { it.quantity > 0 } }
    for ((key, value) in query) {
        val values = FILTER_KEYS[key] ?: continue
        val picked = value.split(",").filter { it.isNotEmpty() }.toSet()
        found = found.filter { product -> values(product).any { it in picked } }
    }
    return found
}

private fun ShopData.subcategoryJson(category: ShopData.Category) = JsonObject().apply {
    addProperty("id", category.id)
    addProperty("title", category.title)
}

private fun ShopData.subcategories(id: Int) = JsonArray().apply {
    categories.filter { it.parentId == id }.forEach { add(subcategoryJson(it)) }
}

// A category as its screen and the shop menu read it (CSCategory): with its sub-categories
private fun ShopData.categoryJson(category: ShopData.Category) = subcategoryJson(category).apply { add("subcategories", subcategories(category.id)) }

internal fun ShopServer.installFeedRoutes() {
    get("api/products") { request, _ ->
        val found = data.matching(request.query) ?: return@get Reply(404, error("no such category or collection"))
        val lastPostId = request.query["last_post_id"]?.toIntOrNull()
        val start = lastPostId?.let { id -> found.indexOfFirst { it.id == id } + 1 } ?: 0
        Reply(200, JsonObject().apply {
            add("products", JsonArray().apply { found.drop(start).take(FEED_PAGE_SIZE).forEach { add(data.feedProductJson(it)) } })
            addProperty("total_items", found.size)
            request.query["category_id"]?.toIntOrNull()?.let { add("sub_categories", data.subcategories(it)) }
        })
    }
    get("api/filters") { request, _ ->
        val found = data.matching(request.query) ?: return@get Reply(404, error("no such category or collection"))
        Reply(200, JsonObject().apply {
            add("filterOptions", JsonArray().apply {
                for ((key, values) in FILTER_KEYS) {
                    val all = found.flatMap(values).filter { it.isNotBlank() }.distinct().sorted()
                    if (all.isEmpty()) continue
                    add(JsonObject().apply {
                        addProperty("key", key)
                        addProperty("label", key.replaceFirstChar { it.uppercase() })
                        add("values", JsonArray().apply { all.forEach { add(it) } })
                    })
                }
            })
        })
    }
    get("api/categories") { _, _ ->
        Reply(200, JsonArray().apply {
            data.categories.filter { it.parentId == null }.forEach { add(data.categoryJson(it)) }
        })
    }
    get("api/categories/{id}") { _, params ->
        val category = data.categories.firstOrNull { it.id.toString() == params["id"] } ?: return@get Reply(404, error("no such category"))
        Reply(200, data.categoryJson(category))
    }
    get("api/collections/{idOrSlug}") { _, params ->
        val collection = data.collection(params.getValue("idOrSlug")) ?: return@get Reply(404, error("no such collection"))
        Reply(200, JsonObject().apply { addProperty("title", collection.title) })
    }
    post("api/favorites") { request, _ ->
        val user = data.userFor(request) ?: return@post Reply(401, error("sign in to keep favorites"))
        val product = data.product((request.body as? JsonObject)?.get("product_id")?.asInt) ?: return@post Reply(404, error("no such product"))
        user.favorites += product.id
        Reply(200, JsonObject().apply { addProperty("success", true) })
    }
    delete("api/favorites/{productId}") { request, params ->
        val user = data.userFor(request) ?: return@delete Reply(401, error("sign in to keep favorites"))
        if (!user.favorites.remove(params.getValue("productId").toIntOrNull())) return@delete Reply(404, error("not a favorite"))
        Reply(200, JsonObject().apply { addProperty("success", true) })
    }
    get("api/live/replays") { request, _ ->
        val lastId = request.query["last_id"]?.toIntOrNull()
        val replays = data.replays.sortedByDescending { it.id }.filter { lastId == null || it.id < lastId }.take(LIVE_REPLAYS_PAGE_SIZE)
        Reply(200, JsonArray().apply { replays.forEach { add(live.replay(it)) } })
    }
}
