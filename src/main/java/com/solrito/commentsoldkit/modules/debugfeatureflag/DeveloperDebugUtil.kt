package com.solrito.commentsoldkit.modules.debugfeatureflag

import com.google.gson.GsonBuilder

// Keeps the latest payloads (app config, cart) for the developer settings' JSON viewer
object DeveloperDebugUtil {
    private val payloads = mutableMapOf<String, Any>()
    private val gson = GsonBuilder().setPrettyPrinting().create()

    fun addJsonPayload(key: String, payload: Any) {
        payloads[key] = payload
    }

    // The payload kept under key as indented JSON, or null when there is none
    fun convertedJson(key: String): String? = payloads[key]?.let { gson.toJson(it) }
}
