package com.solrito.commentsoldkit.modules.livesale.utils

import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.solrito.commentsoldkit.entities.CSLiveSaleMessage

// Reads a live sale event's payload, which the channel sends either as an object or as a string holding the object
object CSLiveSaleMessageDeserializer {

    private val gson = Gson()

    val deserializer = JsonDeserializer<CSLiveSaleMessage> { json, _, _ ->
        val payload = if (json.isJsonPrimitive && json.asJsonPrimitive.isString) JsonParser.parseString(json.asString) else json
        if (!payload.isJsonObject) {
            throw JsonParseException("a live sale payload must be an object: $json")
        }
        gson.fromJson(payload, CSLiveSaleMessage::class.java)
    }
}
