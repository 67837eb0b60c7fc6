// Part of the shop-server stand-in (see ShopServer.kt): the shopper's waitlist. Its lines are the product
// area's (ProductStore.waitlist, filled when POST api/cart meets a sold-out variant); a line's waitlist id is
// its variant's id. Here the list is served, a line removed, a coupon checked, and a line's payment
// pre-authorized against the shopper's saved cards, shipping address or pickup location and coupons (the
// checkout area's CheckoutStore). A card whose Stripe test token says chargeDeclined is declined.
package shopserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import shopserver.ShopServer.Reply
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

class WaitlistStore {
    /** The pre-authorized lines by waitlist id: the card, pickup location and coupon they were authorized with. */
    val preAuthorizations = ConcurrentHashMap<Int, JsonObject>()
}

private val waitlistStores = WeakHashMap<ShopServer, WaitlistStore>()

val ShopServer.waitlistStore: WaitlistStore
    get() = synchronized(waitlistStores) { waitlistStores.getOrPut(this) { WaitlistStore() } }

internal fun ShopServer.installWaitlistRoutes() {
    val store = waitlistStore

    // Each line as both the waitlist tab (CSFeedProduct) and the pre-authorization (CSWaitlistOrder) read it
    get("api/waitlist") { _, _ ->
        Reply(200, JsonArray().apply {
            productStore.waitlist.forEach { (productId, variantId) ->
                val product = data.product(productId)?.let(data::productJson) ?: return@forEach
                val variant = data.variant(variantId)?.let(data::variantJson) ?: return@forEach
                val price = String.format(Locale.US, "$%.2f", variant["price"].asDouble)
                add(JsonObject().apply {
                    addProperty("waitlist_id", variantId)
                    addProperty("product_id", productId)
                    addProperty("product_name", product.text("product_name"))
                    addProperty("thumbnail", product.text("thumbnail"))
                    addProperty("color", variant.text("color"))
                    addProperty("size", variant.text("size"))
                    addProperty("min_retail", price)
                    addProperty("max_retail", price)
                    addProperty("price_label", price)
                    addProperty("preauthorized", store.preAuthorizations.containsKey(variantId))
                })
            }
        })
    }

    delete("api/waitlist/{waitlistId}") { _, params ->
        val waitlistId = params["waitlistId"]?.toIntOrNull()
        if (!productStore.waitlist.removeIf { it.second == waitlistId }) return@delete status(false, "This product is not on your waitlist")
        store.preAuthorizations.remove(waitlistId)
        status(true, "Removed from your waitlist")
    }

    post("api/waitlist/coupon") { request, _ ->
        val code = (request.body as? JsonObject)?.text("coupon_code")?.uppercase().orEmpty()
        if (checkoutStore.coupons.containsKey(code)) status(true, "Coupon $code applied")
        else status(false, "This code is not valid")
    }

    post("api/waitlist/preauth") { request, _ ->
        val body = request.body as? JsonObject ?: return@post Reply(400, error("a pre-authorization is needed"))
        val waitlistId = body.text("waitlist_id").toIntOrNull()
        val checkout = checkoutStore
        val card = checkout.cards.firstOrNull { it.text("id") == body.text("source_id") }
        val coupon = body.text("coupon").uppercase()
        val pickup = body["is_local_pickup"]?.asBoolean == true
        when {
            productStore.waitlist.none { it.second == waitlistId } -> status(false, "This product is not on your waitlist")
            card == null -> status(false, "Add a card to preauthorize your payment")
            pickup && checkout.pickupLocations.none { it.text("id") == body.text("location_id") } -> status(false, "No such pickup location")
            !pickup && checkout.address == null -> status(false, "Set a shipping address to preauthorize your payment")
            coupon.isNotEmpty() && !checkout.coupons.containsKey(coupon) -> status(false, "This code is not valid")
            card.text("token").contains("chargeDeclined") -> status(false, "Your card was declined")
            else -> {
                store.preAuthorizations[waitlistId!!] = JsonObject().apply {
                    addProperty("card_id", card.text("id"))
                    if (pickup) addProperty("location_id", body.text("location_id"))
                    if (coupon.isNotEmpty()) addProperty("coupon", coupon)
                }
                status(true, "Your payment is preauthorized")
            }
        }
    }

    get("api/cart/address") { _, _ -> Reply(200, checkoutStore.address ?: JsonObject()) }
}
