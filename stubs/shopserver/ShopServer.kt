// Stand-in for the shop's REST API server (the server that CSService calls), which can't be had here.
// A small working replacement on the JDK's HttpServer, bound to this machine: it keeps the shop's data
// in memory and answers the app's calls from it. Tests and the README's start command run it.
package shopserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class ShopServer {

    class Request(val method: String, val path: List<String>, val query: Map<String, String>, val headers: Map<String, String>, val body: JsonElement?)

    class Reply(val code: Int, val body: Any?)

    private class Route(val method: String, val pattern: List<String>, val handler: (Request, Map<String, String>) -> Reply)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = mutableListOf<Route>()
    private val gson = Gson()

    /** Every request the app made, oldest first. */
    val received = CopyOnWriteArrayList<Request>()

    /** Everything the app sent to the data-lake ingest endpoint, oldest first. */
    val ingested = CopyOnWriteArrayList<JsonObject>()

    /** The shop's app config, as the API serves it. */
    val appConfig = JsonObject().apply {
        add("colors", JsonObject().apply { addProperty("tint", "#D81B60") })
        addProperty("guest_checkout_enabled", true)
        addProperty("favorites_enabled", true)
        addProperty("waitlist_auth_enabled", true)
        addProperty("payment_provider", "stripe")
        addProperty("stripe_enabled", true)
        addProperty("paypal_enabled", true)
    }

    val data = ShopData("http://${server.address.address.hostAddress}:${server.address.port}/media")

    val baseUrl: String
        get() = "http://${server.address.address.hostAddress}:${server.address.port}/api/"

    init {
        appConfig.addProperty("data_lake_base_url", "http://${server.address.address.hostAddress}:${server.address.port}/datalake")
        get("api/app/config") { _, _ -> Reply(200, appConfig) }
        post("datalake/ingest/attribution") { request, _ ->
            val event = request.body as? JsonObject ?: return@post Reply(400, error("an event body is needed"))
            ingested += event
            Reply(200, JsonObject().apply { addProperty("success", true) })
        }
        server.createContext("/") { exchange -> answer(exchange) }
        installFeedRoutes()
        installCheckoutRoutes()
        installProductRoutes()
        installLiveRoutes()
        installWaitlistRoutes()
        installProfileRoutes()
    }

    fun start(): ShopServer = apply { server.start() }

    fun stop() = server.stop(0)

    fun get(pattern: String, handler: (Request, Map<String, String>) -> Reply) = route("GET", pattern, handler)

    fun post(pattern: String, handler: (Request, Map<String, String>) -> Reply) = route("POST", pattern, handler)

    fun put(pattern: String, handler: (Request, Map<String, String>) -> Reply) = route("PUT", pattern, handler)

    fun delete(pattern: String, handler: (Request, Map<String, String>) -> Reply) = route("DELETE", pattern, handler)

    // Patterns are paths whose {name} segments match any one segment
    private fun route(method: String, pattern: String, handler: (Request, Map<String, String>) -> Reply) {
        routes += Route(method, pattern.split("/"), handler)
    }

    fun error(message: String) = JsonObject().apply {
        addProperty("success", false)
        addProperty("message", message)
    }

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            val request = read(exchange).also { received += it }
            routes.firstNotNullOfOrNull { route -> match(route, request)?.let { route.handler(request, it) } }
                ?: Reply(404, error("no such endpoint: ${exchange.requestMethod} ${exchange.requestURI.path}"))
        } catch (e: Exception) {
            Reply(500, error(e.toString()))
        }
        val bytes = reply.body as? ByteArray
            ?: (if (reply.body is JsonElement) reply.body.toString() else gson.toJson(reply.body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun read(exchange: HttpExchange): Request {
        val text = exchange.requestBody.use { String(it.readBytes()) }
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            val (key, value) = (it.split("=", limit = 2) + "").take(2)
            java.net.URLDecoder.decode(key, "UTF-8") to java.net.URLDecoder.decode(value, "UTF-8")
        }
        return Request(
            exchange.requestMethod,
            exchange.requestURI.path.trim('/').split("/"),
            query,
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() },
            text.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }
        )
    }

    private fun match(route: Route, request: Request): Map<String, String>? {
        if (route.method != request.method || route.pattern.size != request.path.size) return null
        val params = mutableMapOf<String, String>()
        for ((part, segment) in route.pattern.zip(request.path)) {
            if (part.startsWith("{")) params[part.trim('{', '}')] = segment
            else if (part != segment) return null
        }
        return params
    }
}

/** A status answer (CSStatus) of the routes: success and the shop's message. */
internal fun status(success: Boolean, message: String) = ShopServer.Reply(200, JsonObject().apply {
    addProperty("success", success)
    addProperty("message", message)
})

/** A request body's text field, trimmed, or empty when it is missing or null. */
internal fun JsonObject.text(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString?.trim().orEmpty()
