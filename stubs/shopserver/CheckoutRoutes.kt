// Part of the shop-server stand-in (see ShopServer.kt): the bag and checkout. The bag's lines are the shopper's
// cart in ShopData (filled by POST api/cart); here they are priced into the drop-ship and legacy carts
// with coupons, store credit, shipping options, tax, purchase protection and the free gift; addresses, local
// pickup, saved cards, and the payments (card, PayPal, Klarna, Sezzle) that place orders. The payment services
// themselves are not here: a card is declined when its Stripe test token says so, a PayPal nonce is taken as the
// Drop-in gave it, a Klarna intent as the app confirmed it, and a Sezzle session only once it was approved.
// The orders each shopper placed make the order history (api/orders), with each order's details.
package shopserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import shopserver.ShopServer.Reply
import java.util.Locale
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToLong

class CheckoutStore {
    /** Coupon and gift card codes with the amount they take off. */
    val coupons = ConcurrentHashMap<String, Double>()
    var appliedCoupon: String? = null

    /** The shopper's store credit, and whether the bag uses it. */
    var storeCredit = 0.0
    var storeCreditApplied = false

    /** The shipping address (CSAddress as JSON), or null. */
    var address: JsonObject? = null

    /** The shop's local pickup locations (CSLocation as JSON), and the one chosen for the legacy cart. */
    val pickupLocations = CopyOnWriteArrayList<JsonObject>()
    var pickupLocationId: String? = null

    /** Saved cards (CSCard as JSON, with the Stripe token they were made from). */
    val cards = CopyOnWriteArrayList<JsonObject>()

    /** Which shipment (vendor) a product ships in, 1 unless set; each shipment's free-shipping end (epoch seconds). */
    val shipmentOf = ConcurrentHashMap<Int, Int>()
    val freeShippingEnds = ConcurrentHashMap<Int, Long>()
    val selectedShipping = ConcurrentHashMap<Int, String>()

    /** The free gift (product id) a bag gets from this subtotal on. */
    var gift: Pair<Int, Double>? = null

    /** The offer (offer id, product id, price) made at checkout, once per order. */
    var secondaryOffer: Triple<Int, Int, Double>? = null

    var purchaseProtectionSelected = false

    /** Other protections the shop offers after the delivery guarantee (id, label, price), and the ids chosen. */
    val otherProtections = CopyOnWriteArrayList<Triple<String, String, Double>>()
    val otherProtectionsSelected: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The smallest total Klarna pays; below it the payment intent is refused. */
    var klarnaMinimum = 0.0

    var checkoutMessage: String? = null

    /** Placed orders, oldest first. */
    val orders = CopyOnWriteArrayList<JsonObject>()

    internal val klarnaIntents = ConcurrentHashMap<String, Double>()
    internal val sezzleSessions = ConcurrentHashMap<String, Pair<Double, Boolean>>()
    internal val ids = AtomicInteger(1000)

    fun addPickupLocation(id: String, name: String, address: String) {
        pickupLocations += JsonObject().apply {
            addProperty("id", id)
            addProperty("name", name)
            addProperty("address", address)
        }
    }
}

// The bag of the shopper the request signs in (ShopData's users, whose jwt it carries)
private fun ShopServer.cartOf(request: ShopServer.Request): MutableList<ShopData.CartLine> = data.userFor(request)?.cart ?: mutableListOf()

private val checkoutStores = WeakHashMap<ShopServer, CheckoutStore>()

val ShopServer.checkoutStore: CheckoutStore
    get() = synchronized(checkoutStores) { checkoutStores.getOrPut(this) { CheckoutStore() } }

private const val TAX_RATE = 0.08
private const val PROTECTION_ID = "seel-delivery-guarantee"

private fun money(amount: Double) = String.format(Locale.US, "$%.2f", amount)

private fun cents(amount: Double) = (amount * 100).roundToLong() / 100.0

private fun lineItem(id: String, title: String, amount: Double, actionMessage: String? = null) = JsonObject().apply {
    addProperty("id", id)
    addProperty("title", title)
    addProperty("amount", amount)
    addProperty("amount_label", money(amount))
    actionMessage?.let { addProperty("action_message", it) }
}

// The bag priced: its lines, shipments and totals, from which both cart forms are written
private class PricedBag(server: ShopServer, request: ShopServer.Request) {
    class Line(val cartId: Int, val productId: Int, val variantId: Int, val product: JsonObject, val variant: JsonObject, val price: Double)
    class ShippingOption(val id: String, val title: String, val details: String, val cost: Double, val pickup: JsonObject?)

    val store = server.checkoutStore
    val lines = server.cartOf(request).mapNotNull { line ->
        val product = server.data.product(line.variant.productId) ?: return@mapNotNull null
        // the free gift is free
        val price = if (store.gift?.first == product.id) 0.0 else line.variant.price
        Line(line.cartId, product.id, line.variant.id, server.data.productJson(product), server.data.variantJson(line.variant), price)
    }
    val shipments = lines.groupBy { store.shipmentOf[it.productId] ?: 1 }.toSortedMap()
    val subtotal = cents(lines.sumOf { it.price })
    val discount = store.appliedCoupon?.let { store.coupons[it] }?.let { minOf(it, subtotal) } ?: 0.0

    fun freeShippingEnd(shipmentId: Int): Long? =
        store.freeShippingEnds[shipmentId]?.takeIf { it > System.currentTimeMillis() / 1000 }

    fun options(shipmentId: Int): List<ShippingOption> {
        val free = freeShippingEnd(shipmentId) != null
        return listOf(
            ShippingOption("standard", "Standard shipping", "Arrives in 5-7 business days", if (free) 0.0 else 5.99, null),
            ShippingOption("express", "Express shipping", "Arrives in 2 business days", 14.99, null),
        ) + store.pickupLocations.map {
            ShippingOption("pickup-${it.text("id")}", "Local pickup", it.text("name"), 0.0, it)
        }
    }

    fun selected(shipmentId: Int): ShippingOption = options(shipmentId).let { options ->
        options.firstOrNull { it.id == store.selectedShipping[shipmentId] } ?: options.first()
    }

    val localPickupSelected = shipments.isNotEmpty() && shipments.keys.all { selected(it).pickup != null }
    val shipping = cents(shipments.keys.sumOf { selected(it).cost })
    val tax = cents((subtotal - discount) * TAX_RATE)
    val protectionOffered = shipments.isNotEmpty() && !localPickupSelected
    val protectionFee = cents(maxOf(0.98, subtotal * 0.02))
    val protection = if (!protectionOffered) 0.0 else (if (store.purchaseProtectionSelected) protectionFee else 0.0) +
        store.otherProtections.filter { it.first in store.otherProtectionsSelected }.sumOf { it.third }
    private val beforeCredit = cents(subtotal - discount + shipping + tax + protection)
    val credit = if (store.storeCreditApplied) minOf(store.storeCredit, beforeCredit) else 0.0
    val total = cents(beforeCredit - credit)

    fun order(line: Line) = JsonObject().apply {
        addProperty("cart_id", line.cartId)
        addProperty("product_id", line.productId)
        addProperty("product_name", line.product.text("product_name"))
        addProperty("price", line.price)
        addProperty("thumbnail", line.product.text("thumbnail"))
        addProperty("color", line.variant.text("color"))
        addProperty("size", line.variant.text("size"))
    }

    fun protectionFees(baseUrl: String) = JsonArray().apply {
        fun fee(id: String, type: String, label: String, price: Double, description: String, selected: Boolean) = add(JsonObject().apply {
            addProperty("id", id)
            addProperty("type", type)
            addProperty("label", label)
            addProperty("price_label", money(price))
            addProperty("price", price)
            addProperty("description", description)
            addProperty("is_selected", selected)
            addProperty("information_url", "${baseUrl}purchase-protection/info")
        })
        if (!protectionOffered) return@apply
        fee(PROTECTION_ID, "seel", "Delivery guarantee", protectionFee, "Refund or reship if your order is lost, stolen or damaged",
            store.purchaseProtectionSelected)
        store.otherProtections.forEach { (id, label, price) -> fee(id, "other", label, price, label, id in store.otherProtectionsSelected) }
    }

    fun gifts(server: ShopServer) = JsonArray().apply {
        val (productId, threshold) = store.gift ?: return@apply
        if (subtotal < threshold || lines.any { it.productId == productId }) return@apply
        val product = server.data.product(productId)?.let(server.data::productJson) ?: return@apply
        val inventory = product.getAsJsonArray("inventory")
        add(JsonObject().apply {
            addProperty("product_name", product.text("product_name"))
            addProperty("product_description", product.text("description"))
            addProperty("product_id", productId)
            addProperty("product_image", product.text("thumbnail"))
            if (inventory.size() == 1) addProperty("inventory_id", inventory[0].asJsonObject["id"].asInt)
            addProperty("has_multiple_variants", inventory.size() > 1)
        })
    }
}

// The shopper signed in by the request's bearer token (a guest too), whose contact info the bag shows
private fun ShopServer.profileOf(request: ShopServer.Request): JsonObject? =
    shoppers.profile(request.headers["authorization"]?.removePrefix("Bearer "))

private fun ShopServer.dropShipCart(request: ShopServer.Request): JsonObject {
    val bag = PricedBag(this, request)
    val store = bag.store
    val profile = profileOf(request)
    val name = listOf(profile?.text("first_name"), profile?.text("last_name")).filterNot { it.isNullOrEmpty() }.joinToString(" ")
    return JsonObject().apply {
        store.appliedCoupon?.let { code ->
            add("coupon", JsonObject().apply {
                addProperty("name", code)
                addProperty("discount", bag.discount)
                addProperty("label", "-" + money(bag.discount))
            })
        }
        add("customer", JsonObject().apply {
            add("addresses", JsonArray().apply { store.address?.let { add(it) } })
            add("contact_information", JsonObject().apply {
                addProperty("email", profile?.text("email")?.ifEmpty { null })
                addProperty("name", name.ifEmpty { null })
                addProperty("phone_number", profile?.text("phone_number")?.ifEmpty { null })
            })
            if (store.storeCredit > 0) add("store_credit", lineItem("store_credit", "Store credit", store.storeCredit, "Apply"))
        })
        addProperty("is_local_pickup_selected", bag.localPickupSelected)
        add("shipments", JsonArray().apply {
            bag.shipments.forEach { (shipmentId, lines) ->
                val option = bag.selected(shipmentId)
                add(JsonObject().apply {
                    addProperty("shipment_id", shipmentId)
                    addProperty("shipping_title", option.title)
                    addProperty("shipping_details", option.details)
                    addProperty("shipping_fee_label", money(option.cost))
                    addProperty("has_shipment_options", bag.options(shipmentId).size > 1)
                    bag.freeShippingEnd(shipmentId)?.let { addProperty("free_shipping_timer_end", it) }
                    add("cart_products", JsonArray().apply { lines.forEach { add(bag.order(it)) } })
                })
            }
        })
        add("shipping_total", lineItem("shipping", "Shipping", bag.shipping))
        if (bag.credit > 0) add("store_credit_applied", lineItem("store_credit_applied", "Store credit", bag.credit))
        add("subtotal", lineItem("subtotal", "Subtotal", bag.subtotal))
        add("tax", lineItem("tax", "Tax", bag.tax))
        add("total", lineItem("total", "Total", bag.total))
        add("included_gifts", bag.gifts(this@dropShipCart))
        store.checkoutMessage?.let { addProperty("checkout_message", it) }
        add("purchase_protection_fees", bag.protectionFees(baseUrl))
    }
}

private fun ShopServer.legacyCart(request: ShopServer.Request): JsonObject {
    val bag = PricedBag(this, request)
    val store = bag.store
    val profile = profileOf(request)
    val address = store.address
    return JsonObject().apply {
        add("locations", JsonArray().apply { store.pickupLocations.forEach { add(it) } })
        addProperty("location_id", store.pickupLocationId)
        addProperty("is_local", store.pickupLocationId != null)
        addProperty("local_pickup_enabled", store.pickupLocations.isNotEmpty())
        addProperty("customer_name", listOfNotNull(profile?.text("first_name"), profile?.text("last_name")).joinToString(" ").trim())
        for (key in listOf("street", "city", "state", "zip")) add(key, address?.get(key) ?: JsonNull.INSTANCE)
        add("apt", address?.get("apt") ?: JsonNull.INSTANCE)
        addProperty("country_code", address?.text("country_code") ?: "US")
        addProperty("email", profile?.text("email").orEmpty())
        addProperty("phone_number", profile?.text("phone_number"))
        addProperty("ship_charged", bag.shipping)
        addProperty("subtotal", bag.subtotal)
        addProperty("tax_total", bag.tax)
        addProperty("coupon", store.appliedCoupon)
        addProperty("coupon_discount", bag.discount)
        addProperty("deduced_balance", bag.credit)
        add("products", JsonArray().apply { bag.lines.forEach { add(bag.order(it)) } })
        add("purchase_protection_fees", JsonArray().apply {
            bag.protectionFees(baseUrl).filter { it.asJsonObject["is_selected"].asBoolean }.forEach { add(it) }
        })
    }
}

// Places the order for the bag as priced now, empties the bag and uses up the coupon and store credit
private fun ShopServer.placeOrder(request: ShopServer.Request, payment: String, notes: String?, offer: Triple<Int, Int, Double>? = null): JsonObject {
    val bag = PricedBag(this, request)
    val store = bag.store
    val offerProduct = offer?.let { data.product(it.second) }?.let(data::productJson)
    val order = JsonObject().apply {
        addProperty("order_id", store.ids.incrementAndGet())
        addProperty("date", System.currentTimeMillis() / 1000)
        addProperty("total", cents(bag.total + (offer?.third ?: 0.0)))
        addProperty("subtotal", cents(bag.subtotal + (offer?.third ?: 0.0)))
        addProperty("ship_charged", bag.shipping)
        addProperty("tax_total", bag.tax)
        addProperty("coupon_discount", bag.discount)
        addProperty("purchase_protection", bag.protection)
        store.appliedCoupon?.let { addProperty("coupon", it) }
        addProperty("payment", payment)
        // where it ships, as the order history shows it (DeliveryAddress)
        store.address?.let { address ->
            add("address", JsonObject().apply {
                for ((key, from) in listOf("line1" to "street", "line2" to "apt", "city" to "city", "region" to "state", "postalCode" to "zip", "countryCode" to "country_code")) {
                    addProperty(key, address.text(from))
                }
            })
        }
        notes?.takeIf { it.isNotBlank() }?.let { addProperty("order_notes", it) }
        add("products", JsonArray().apply {
            bag.lines.forEach { line ->
                add(JsonObject().apply {
                    addProperty("product_id", line.productId)
                    addProperty("product_name", line.product.text("product_name"))
                    addProperty("price", line.price)
                    addProperty("price_label", money(line.price))
                    addProperty("color", line.variant.text("color"))
                    addProperty("size", line.variant.text("size"))
                })
            }
            offerProduct?.let { product ->
                add(JsonObject().apply {
                    addProperty("product_id", product["product_id"].asInt)
                    addProperty("product_name", product.text("product_name"))
                    addProperty("price", offer.third)
                    addProperty("price_label", money(offer.third))
                })
            }
        })
    }
    store.orders += order
    data.userFor(request)?.orders?.add(order)
    cartOf(request).clear()
    store.storeCredit = cents(store.storeCredit - bag.credit)
    store.storeCreditApplied = false
    store.appliedCoupon = null
    store.purchaseProtectionSelected = false
    store.otherProtectionsSelected.clear()
    if (offer != null) store.secondaryOffer = null
    return JsonObject().apply {
        addProperty("success", true)
        add("order", order)
    }
}

// The stand-in ships nothing: every order is still being processed
private const val ORDER_STATUS = "Processing"

// An order's details (CustomerOrderDetail): its amounts, and its products in one shipment to its address
private fun orderDetail(order: JsonObject) = JsonObject().apply {
    add("id", order["order_id"])
    add("date", order["date"])
    addProperty("status", ORDER_STATUS)
    add("line_items", JsonArray().apply {
        val labels = listOf("subtotal" to "Subtotal", "coupon_discount" to "Discount", "ship_charged" to "Shipping",
            "tax_total" to "Tax", "purchase_protection" to "Delivery guarantee", "total" to "Total")
        for ((key, label) in labels) add(JsonObject().apply {
            addProperty("label", label)
            addProperty("value", order[key].asDouble)
            addProperty("formatted", money(order[key].asDouble))
        })
    })
    val address = order["address"] ?: return@apply
    add("delivery", JsonObject().apply {
        add("address", address)
        add("shipments", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("id", order.text("order_id"))
                addProperty("status", ORDER_STATUS)
                add("products", order["products"])
            })
        })
    })
}

private fun declined() = JsonObject().apply { addProperty("success", false) }

// A payment for another amount than the bag's total would charge the shopper for a bag they didn't see
private fun ShopServer.amountMismatch(request: ShopServer.Request, amount: Double?): Reply? {
    val total = PricedBag(this, request).total
    return if (amount == null || Math.abs(amount - total) > 0.005) {
        Reply(409, error("The bag's total is ${money(total)}, not ${amount?.let { money(it) }}"))
    } else null
}

internal fun ShopServer.installCheckoutRoutes() {
    val store = checkoutStore

    get("api/cart") { request, _ -> Reply(200, dropShipCart(request)) }
    get("api/cart/legacy") { request, _ -> Reply(200, legacyCart(request)) }

    delete("api/cart/items/{cartId}") { request, params ->
        val cartId = params["cartId"]?.toIntOrNull()
        synchronized(data) {
            val line = cartOf(request).firstOrNull { it.cartId == cartId } ?: return@delete Reply(404, error("no such item in the bag"))
            cartOf(request).remove(line)
            // the item goes back into stock
            line.variant.quantity += 1
        }
        status(true, "removed from your bag")
    }

    post("api/cart/coupon") { request, _ ->
        val code = (request.body as? JsonObject)?.text("code")?.uppercase().orEmpty()
        if (store.coupons.containsKey(code)) {
            store.appliedCoupon = code
            status(true, "Coupon $code applied")
        } else {
            status(false, "This code is not valid")
        }
    }
    delete("api/cart/coupon") { _, _ ->
        if (store.appliedCoupon == null) status(false, "No coupon is applied")
        else status(true, "Coupon removed").also { store.appliedCoupon = null }
    }

    get("api/profile/balance") { _, _ -> Reply(200, JsonObject().apply { addProperty("balance", store.storeCredit) }) }
    post("api/cart/balance") { _, _ ->
        if (store.storeCredit <= 0) status(false, "You have no store credit")
        else status(true, "Store credit applied").also { store.storeCreditApplied = true }
    }
    delete("api/cart/balance") { _, _ -> status(true, "Store credit removed").also { store.storeCreditApplied = false } }

    post("api/cart/purchase-protection") { request, _ ->
        val body = request.body as? JsonObject ?: return@post Reply(404, error("no such purchase protection"))
        val id = body.text("id")
        when {
            id == PROTECTION_ID -> store.purchaseProtectionSelected = body["enabled"].asBoolean
            store.otherProtections.none { it.first == id } -> return@post Reply(404, error("no such purchase protection"))
            body["enabled"].asBoolean -> store.otherProtectionsSelected += id
            else -> store.otherProtectionsSelected -= id
        }
        Reply(200, dropShipCart(request))
    }

    put("api/cart/address") { request, _ ->
        val body = request.body as? JsonObject ?: return@put Reply(400, error("an address is needed"))
        val country = body.text("country_code").ifEmpty { "US" }
        val zip = body.text("zip")
        val zipValid = when (country) {
            "US" -> Regex("\\d{5}(-\\d{4})?").matches(zip)
            "CA" -> Regex("[A-Za-z]\\d[A-Za-z] ?\\d[A-Za-z]\\d").matches(zip)
            else -> zip.isNotEmpty()
        }
        when {
            listOf("street", "city", "state").any { body.text(it).isEmpty() } -> status(false, "Street, city and state are needed")
            !zipValid -> status(false, "The postal code $zip is not valid for $country")
            else -> {
                store.address = body.deepCopy().apply { addProperty("country_code", country) }
                store.pickupLocationId = null
                status(true, "Address saved")
            }
        }
    }
    put("api/cart/local-pickup") { request, _ ->
        val id = (request.body as? JsonObject)?.text("id")
        if (store.pickupLocations.none { it.text("id") == id }) status(false, "No such pickup location")
        else status(true, "Pickup location saved").also { store.pickupLocationId = id }
    }

    get("api/cart/shipments/{shipmentId}/shipping-options") { request, params ->
        val shipmentId = params["shipmentId"]?.toIntOrNull()
        val bag = PricedBag(this, request)
        if (shipmentId == null || shipmentId !in bag.shipments) return@get Reply(404, error("no such shipment"))
        Reply(200, JsonObject().apply {
            addProperty("shipment_id", shipmentId)
            addProperty("selected_shipping_option_id", bag.selected(shipmentId).id)
            add("shipping_options", JsonArray().apply {
                bag.options(shipmentId).forEach { option ->
                    add(JsonObject().apply {
                        addProperty("id", option.id)
                        addProperty("title", option.title)
                        addProperty("details", option.details)
                        addProperty("cost_label", money(option.cost))
                        bag.freeShippingEnd(shipmentId)?.takeIf { option.id == "standard" }?.let { addProperty("free_shipping_timer_end", it) }
                        option.pickup?.let { location ->
                            add("pickup_location", JsonObject().apply {
                                val parts = location.text("address").split(",").map { it.trim() }
                                addProperty("street", parts.getOrElse(0) { "" })
                                addProperty("city", parts.getOrElse(1) { "" })
                                val stateZip = parts.getOrElse(2) { "" }.split(" ")
                                addProperty("state", stateZip.getOrElse(0) { "" })
                                addProperty("zip", stateZip.getOrElse(1) { "" })
                                addProperty("country_code", "US")
                            })
                        }
                        addProperty("is_local_pickup", option.pickup != null)
                    })
                }
            })
        })
    }
    put("api/cart/shipping-option") { request, _ ->
        val body = request.body as? JsonObject ?: return@put Reply(400, error("a shipping option is needed"))
        val shipmentId = body.text("shipment_id").toIntOrNull()
        val bag = PricedBag(this, request)
        when {
            shipmentId == null || shipmentId !in bag.shipments -> status(false, "No such shipment")
            bag.options(shipmentId).none { it.id == body.text("shipping_option_id") } -> status(false, "No such shipping option")
            else -> status(true, "Shipping updated").also { store.selectedShipping[shipmentId] = body.text("shipping_option_id") }
        }
    }

    // Whether another shopper already has an account with this email
    post("api/checkout/email") { request, _ ->
        val email = (request.body as? JsonObject)?.text("email").orEmpty()
        val token = request.headers["authorization"]?.removePrefix("Bearer ").orEmpty()
        Reply(200, JsonObject().apply {
            addProperty("success", true)
            addProperty("email_exist", email.isNotEmpty() && shoppers.emailTaken(email, token))
        })
    }

    // A new guest session: a guest shopper with no contact info yet
    delete("api/guest/token") { _, _ ->
        Reply(200, JsonObject().apply { addProperty("jwt", shoppers.signUp("", "", "", null, UUID.randomUUID().toString())) })
    }

    get("api/checkout/secondary-offers") { request, _ ->
        val offer = store.secondaryOffer
        val product = offer?.let { data.product(it.second) }?.let(data::productJson)
        Reply(200, JsonObject().apply {
            if (product != null && cartOf(request).none { it.variant.productId == offer.second }) {
                add("offer_details", JsonObject().apply { addProperty("id", offer.first); addProperty("price", offer.third) })
                add("product_details", product)
            }
        })
    }

    // Cards, by the shop's card processor (stripe or square)
    get("api/payments/{provider}/cards") { _, _ -> Reply(200, JsonArray().apply { store.cards.forEach { add(publicCard(it)) } }) }
    post("api/payments/stripe/cards") { request, _ ->
        val token = (request.body as? JsonObject)?.text("token").orEmpty()
        // Stripe test tokens: tok_<brand>_<last four>[_chargeDeclined]_<id>
        val parts = token.split("_")
        if (parts.size < 4 || parts[0] != "tok" || parts[2].length != 4) return@post Reply(400, error("Stripe did not make this token"))
        val id = store.ids.incrementAndGet()
        val card = JsonObject().apply {
            addProperty("id", id.toString())
            addProperty("card_id", "card_$id")
            addProperty("brand", parts[1].replaceFirstChar { it.uppercase() })
            addProperty("last_four", parts[2])
            addProperty("is_default", store.cards.isEmpty())
            addProperty("token", token)
        }
        store.cards += card
        Reply(200, publicCard(card))
    }
    delete("api/payments/{provider}/cards/{id}") { _, params ->
        val card = store.cards.firstOrNull { it.text("id") == params["id"] } ?: return@delete Reply(404, error("no such card"))
        store.cards.remove(card)
        if (card["is_default"].asBoolean) store.cards.firstOrNull()?.addProperty("is_default", true)
        status(true, "Card removed")
    }
    post("api/payments/{provider}/cards/{id}/default") { _, params ->
        if (store.cards.none { it.text("id") == params["id"] }) return@post Reply(404, error("no such card"))
        store.cards.forEach { it.addProperty("is_default", it.text("id") == params["id"]) }
        status(true, "Default card saved")
    }
    // PayPal: the client token for the Drop-in, then the Drop-in's nonce pays (a bag with nothing to pay needs none)
    get("api/payments/paypal/token") { _, _ -> Reply(200, JsonObject().apply { addProperty("token", "sandbox_${UUID.randomUUID()}") }) }
    post("api/payments/paypal/checkout") { request, _ ->
        val body = request.body as? JsonObject ?: return@post Reply(400, error("a nonce is needed"))
        val nonce = body.text("token")
        amountMismatch(request, body["amount"]?.takeUnless { it.isJsonNull }?.asDouble)?.let { return@post it }
        when {
            nonce.isEmpty() -> Reply(200, declined())
            nonce == "nonce-amount-0" && PricedBag(this, request).total >= 0.01 -> Reply(200, declined())
            else -> Reply(200, placeOrder(request, "paypal", body.text("order_notes")))
        }
    }

    // A saved card pays the bag (declined when its Stripe test token says so), in a route put
    // after PayPal's own route, which the {provider} pattern would take too
    post("api/payments/{provider}/checkout") { request, _ ->
        val body = request.body as? JsonObject ?: return@post Reply(400, error("a payment is needed"))
        val card = store.cards.firstOrNull { it.text("card_id") == body.text("token") } ?: return@post Reply(404, error("no such card"))
        val offerId = body["secondary_offer_id"]?.takeUnless { it.isJsonNull }?.asInt
        val offer = store.secondaryOffer?.takeIf { offerId != null && it.first == offerId }
        if (offerId != null && offer == null) return@post Reply(404, error("no such offer"))
        amountMismatch(request, body["amount"]?.takeUnless { it.isJsonNull }?.asDouble)?.let { return@post it }
        if (card.text("token").contains("chargeDeclined")) return@post Reply(200, declined())
        Reply(200, placeOrder(request, "card", body.text("order_notes"), offer))
    }

    // Klarna through Stripe: a payment intent for the total, completed once the app confirmed it
    get("api/payments/klarna/intent") { request, _ ->
        amountMismatch(request, request.query["amount"]?.toDoubleOrNull())?.let { return@get it }
        val total = PricedBag(this, request).total
        if (total < store.klarnaMinimum) return@get Reply(200, declined())
        val intent = "pi_${store.ids.incrementAndGet()}"
        store.klarnaIntents[intent] = total
        Reply(200, JsonObject().apply {
            addProperty("success", true)
            addProperty("client_token", "${intent}_secret_${UUID.randomUUID().toString().take(8)}")
            addProperty("payment_intent_id", intent)
        })
    }
    post("api/payments/klarna/complete") { request, _ ->
        val body = request.body as? JsonObject ?: return@post Reply(400, error("a payment is needed"))
        val paymentId = body.text("payment_id")
        val total = PricedBag(this, request).total
        val paid = if (paymentId == "nonce-amount-0") total < 0.01 else store.klarnaIntents.remove(paymentId)?.let { Math.abs(it - total) < 0.005 } == true
        Reply(200, if (paid) placeOrder(request, "klarna", body.text("order_notes")) else declined())
    }

    // Sezzle: a session for the total whose page the shopper approves; completing an unapproved session fails
    get("api/payments/sezzle/approval") { request, _ ->
        amountMismatch(request, request.query["amount"]?.toDoubleOrNull())?.let { return@get it }
        val reference = "sz_${store.ids.incrementAndGet()}"
        store.sezzleSessions[reference] = PricedBag(this, request).total to false
        Reply(200, JsonObject().apply {
            addProperty("success", true)
            addProperty("link", baseUrl.removeSuffix("api/") + "sezzle/checkout/$reference")
        })
    }
    get("sezzle/checkout/{reference}") { _, params ->
        val session = store.sezzleSessions[params["reference"]] ?: return@get Reply(404, error("no such Sezzle session"))
        Reply(200, JsonObject().apply {
            addProperty("reference", params["reference"])
            addProperty("amount", session.first)
            addProperty("approved", session.second)
        })
    }
    post("sezzle/checkout/{reference}/approve") { _, params ->
        val reference = params["reference"].orEmpty()
        val session = store.sezzleSessions[reference] ?: return@post Reply(404, error("no such Sezzle session"))
        store.sezzleSessions[reference] = session.first to true
        Reply(200, JsonObject().apply { addProperty("complete_url", baseUrl.removeSuffix("api/") + "sezzle/complete?reference=$reference") })
    }
    post("api/payments/sezzle/complete") { request, _ ->
        val session = store.sezzleSessions[request.query["reference"]]
        if (session?.second != true || Math.abs(session.first - PricedBag(this, request).total) > 0.005) return@post Reply(200, declined())
        store.sezzleSessions.remove(request.query["reference"])
        Reply(200, placeOrder(request, "sezzle", request.query["order_notes"]))
    }

    // Order history: the signed-in shopper's orders, newest first (CSCustomerOrders), and one order's details
    get("api/orders") { request, _ ->
        val user = data.userFor(request) ?: return@get Reply(401, error("sign in first"))
        Reply(200, JsonArray().apply {
            user.orders.reversed().forEach { order ->
                add(JsonObject().apply {
                    for (key in listOf("order_id", "date", "total")) add(key, order[key])
                    addProperty("status", ORDER_STATUS)
                    addProperty("has_purchase_protection", order["purchase_protection"].asDouble > 0)
                })
            }
        })
    }
    get("api/orders/{id}") { request, params ->
        val order = data.userFor(request)?.orders?.firstOrNull { it.text("order_id") == params["id"] }
            ?: return@get Reply(404, error("no such order"))
        Reply(200, orderDetail(order))
    }
}

// A card as the app sees it: without the token it was made from
private fun publicCard(card: JsonObject): JsonElement = card.deepCopy().apply { remove("token") }
