/*
 * Decodes a server message that may arrive either as a plain string or as an object of localized
 * texts, and fills exactly one of the two ServerMessage slots.
 */
package com.weldetec.kahvefali.data.json

import com.weldetec.kahvefali.model.api.LocalizedString
import com.weldetec.kahvefali.model.api.ServerMessage
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MessageDeserializer : JsonDeserializer<ServerMessage> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ServerMessage {
        // An object is mapped by a fresh default Gson, so adapters registered on the calling Gson
        // do not apply to LocalizedString. Anything else is read as text, and a null element gives
        // ServerMessage(null, null).
        return if (json != null && json.isJsonObject) {
            ServerMessage(
                null,
                GsonBuilder()
                    .create()
                    .fromJson(json, LocalizedString::class.java)
            )
        } else ServerMessage(json?.asString, null)
    }
}
