// Part of the shop-server stand-in (see ShopServer.kt): the shopper's sign-in and profile. The shop's shoppers are kept in
// memory, each found by the bearer token the stand-in issued when the shopper signed up.
package shopserver

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/** The shop's shoppers: each one's profile and password, by the token that signs the shopper in (each is also one of
 *  ShopData's users, whose cart, favorites and waitlist the other routes keep). */
class Shoppers(private val data: ShopData) {
    private class Shopper(val profile: JsonObject, var password: String)

    private val byToken = ConcurrentHashMap<String, Shopper>()

    /** Signs a shopper up and answers the token the app then sends as its jwt. */
    fun signUp(firstName: String, lastName: String, email: String, phoneNumber: String?, password: String): String {
        val token = UUID.randomUUID().toString()
        byToken[token] = Shopper(JsonObject().apply {
            addProperty("first_name", firstName)
            addProperty("last_name", lastName)
            addProperty("email", email)
            addProperty("phone_number", phoneNumber)
            addProperty("email_opt_in", false)
            add("sms_opt_in", JsonNull.INSTANCE)
        }, password)
        data.users += ShopData.User(data.nextId(), email, firstName, lastName, phoneNumber.orEmpty(), token)
        return token
    }

    /** The profile of the shopper the token signs in, or null. */
    fun profile(token: String?): JsonObject? = token?.let { byToken[it] }?.profile

    fun password(token: String?): String? = token?.let { byToken[it] }?.password

    /** The token of the shopper whose email and password these are, or null. */
    fun signIn(email: String, password: String): String? =
        byToken.entries.firstOrNull { (_, shopper) -> shopper.profile.text("email").equals(email, true) && shopper.password == password }?.key

    internal fun setPassword(token: String, password: String) {
        byToken[token]?.password = password
    }

    internal fun emailTaken(email: String, token: String) =
        byToken.any { (other, shopper) -> other != token && shopper.profile["email"].asString.equals(email, true) }

    internal fun remove(token: String) = byToken.remove(token) != null
}

private val shopperStores = WeakHashMap<ShopServer, Shoppers>()

/** The shoppers who signed up with this server. */
val ShopServer.shoppers: Shoppers
    get() = synchronized(shopperStores) { shopperStores.getOrPut(this) { Shoppers(data) } }

private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

internal fun ShopServer.installProfileRoutes() {
    // Answers 401 unless the bearer token signs a shopper in
    fun signedIn(request: ShopServer.Request, handle: (token: String, profile: JsonObject) -> ShopServer.Reply): ShopServer.Reply {
        val token = request.headers["authorization"]?.removePrefix("Bearer ")
        val profile = shoppers.profile(token) ?: return ShopServer.Reply(401, error("sign in first"))
        return handle(token!!, profile)
    }

    // Signs a shopper in by email and password: the shopper's token and id
    post("api/login") { request, _ ->
        val body = request.body as? JsonObject ?: return@post ShopServer.Reply(400, error("an email and password are needed"))
        val token = shoppers.signIn(body.text("email"), body.text("password"))
            ?: return@post ShopServer.Reply(401, error("The email or password is wrong"))
        ShopServer.Reply(200, JsonObject().apply {
            addProperty("jwt", token)
            addProperty("id", data.users.first { it.jwt == token }.id)
        })
    }

    get("api/profile") { request, _ -> signedIn(request) { _, profile -> ShopServer.Reply(200, profile) } }

    put("api/profile") { request, _ ->
        signedIn(request) { token, profile ->
            val body = request.body as? JsonObject ?: return@signedIn ShopServer.Reply(400, error("a profile body is needed"))
            val email = body.text("email")
            when {
                body.text("first_name").isEmpty() || body.text("last_name").isEmpty() -> status(false, "First and last name are needed")
                !EMAIL.matches(email) -> status(false, "Enter a valid email address")
                shoppers.emailTaken(email, token) -> status(false, "This email belongs to another account")
                else -> {
                    for (key in listOf("first_name", "last_name", "email", "phone_number")) profile.addProperty(key, body.text(key))
                    status(true, "Profile updated")
                }
            }
        }
    }

    // Email and SMS opt-ins; an SMS opt-in needs a phone number and stays pending until the shopper answers the text
    put("api/profile/opt-in") { request, _ ->
        signedIn(request) { _, profile ->
            val body = request.body as? JsonObject ?: return@signedIn ShopServer.Reply(400, error("an opt-in body is needed"))
            body["email_opt_in"]?.let { profile.addProperty("email_opt_in", it.asBoolean) }
            val sms = body["sms_opt_in"]?.asBoolean
            when {
                sms == true && profile.text("phone_number").isEmpty() -> status(false, "Add a phone number to get texts")
                sms == true -> status(true, "We sent you a text to confirm").also { profile.addProperty("sms_opt_in", "pending") }
                sms == false -> status(true, "You will no longer get texts").also { profile.addProperty("sms_opt_in", "unsubscribed") }
                else -> status(true, "Email preferences saved")
            }
        }
    }

    put("api/profile/password") { request, _ ->
        signedIn(request) { token, _ ->
            val body = request.body as? JsonObject ?: return@signedIn ShopServer.Reply(400, error("a password body is needed"))
            val newPassword = body.text("new_password")
            when {
                body.text("current_password") != shoppers.password(token) -> status(false, "The current password is wrong")
                newPassword.length < 8 -> status(false, "The new password needs at least 8 characters")
                else -> status(true, "Password changed").also { shoppers.setPassword(token, newPassword) }
            }
        }
    }

    delete("api/profile") { request, _ ->
        signedIn(request) { token, _ -> status(shoppers.remove(token), "Your account was deleted") }
    }
}
