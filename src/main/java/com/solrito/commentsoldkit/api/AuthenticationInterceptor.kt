package com.solrito.commentsoldkit.api

import android.content.Context
import com.solrito.commentsoldkit.R
import com.solrito.commentsoldkit.entities.CSCustomConfig
import com.solrito.commentsoldkit.services.data.DataStorage
import com.solrito.commentsoldkit.utils.CSSettingsManager
import okhttp3.Interceptor
import okhttp3.Response

// Signs each API request with the shopper's token (the guest token in guest mode) and names the shop
class AuthenticationInterceptor(
    private val context: Context,
    private val dataStorage: DataStorage,
    private val settingsManager: CSSettingsManager
) : Interceptor {

    // Retrofit's base URL stays the server saved when the network layer was made; the calls go to the one saved now
    private val startServer = serverUrl(context, dataStorage.getConfigData())

    override fun intercept(chain: Interceptor.Chain): Response {
        val jwt = if (dataStorage.getBoolean("PREFERENCE_IS_GUEST_MODE")) dataStorage.getString("guest_jwt")
        else dataStorage.getString("jwt")
        val config = dataStorage.getConfigData()
        val shop = config?.shopApiName?.ifBlank { null } ?: context.getString(R.string.shop_api_name)
        val request = chain.request().newBuilder().header("X-Shop", shop)
        if (jwt != "notSet") request.header("Authorization", "Bearer $jwt")
        val url = chain.request().url.toString()
        if (url.startsWith(startServer)) request.url(serverUrl(context, config) + url.removePrefix(startServer))
        return chain.proceed(request.build())
    }
}

// The shop server: the debug shop config's server when one is saved, else the app's own
internal fun serverUrl(context: Context, config: CSCustomConfig?) =
    config?.serverURLString?.ifBlank { null } ?: context.getString(R.string.server_url)
