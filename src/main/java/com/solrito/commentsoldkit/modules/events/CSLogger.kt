/*
 * Each method sends one message through the Embrace singleton. Free-form messages go out as info
 * or error; named events carry a properties map that includes the shop's API name, read from
 * string resources through the Context the caller passes.
 */
package com.solrito.commentsoldkit.modules.events

import android.content.Context
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSCart
import io.embrace.android.embracesdk.Embrace
import io.embrace.android.embracesdk.Severity
import javax.inject.Inject

// Writes the app's breadcrumbs, errors and shopping events (product views, checkout, purchase) to the Embrace log
class CSLogger @Inject constructor() {

    fun writeToCustomLog(message: String?) {
        // A null message logs nothing, and logError works the same way.
        message?.let { Embrace.getInstance().logMessage(it, Severity.INFO) }
    }

    fun logError(message: String?) {
        message?.let { Embrace.getInstance().logError(it) }
    }

    fun logViewProductsList(productId: String) {
        Embrace.getInstance().logMessage("view product", Severity.INFO, mapOf("product_id" to productId))
    }

    fun logContentViewEvent(context: Context, productName: String?, source: String, productId: String, price: String?) {
        // Name and price may be null, and they go into the map as null values.
        Embrace.getInstance().logMessage(
            "content view", Severity.INFO,
            mapOf(
                "shop" to context.getString(R.string.shop_api_name),
                "product_id" to productId,
                "name" to productName,
                "source" to source,
                "price" to price
            )
        )
    }

    fun logStartCheckoutEvent(context: Context, cart: CSCart, paymentSource: String) {
        // The amount is the cart's finalAmount as it is, with no formatting.
        Embrace.getInstance().logMessage(
            "start checkout", Severity.INFO,
            mapOf(
                "shop" to context.getString(R.string.shop_api_name),
                "amount" to cart.finalAmount,
                "payment_source" to paymentSource
            )
        )
    }

    fun logPurchaseEvent(context: Context, paymentProvider: String, cart: CSCart, success: Boolean) {
        // A failed purchase is logged at error severity and a successful one at info, and success
        // is also added to the properties.
        Embrace.getInstance().logMessage(
            "purchase", if (success) Severity.INFO else Severity.ERROR,
            mapOf(
                "shop" to context.getString(R.string.shop_api_name),
                "amount" to cart.finalAmount,
                "payment_provider" to paymentProvider,
                "success" to success
            )
        )
    }
}
