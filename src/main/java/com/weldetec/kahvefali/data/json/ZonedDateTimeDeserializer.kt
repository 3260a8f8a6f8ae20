/*
 * Converts a JSON number of epoch seconds into a ZonedDateTime at offset UTC.
 */
package com.weldetec.kahvefali.data.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.time.Instant
import java.time.ZoneOffset
import java.time.ZonedDateTime

class ZonedDateTimeDeserializer : JsonDeserializer<ZonedDateTime> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ZonedDateTime {
        // For example, 3600 gives one hour after the epoch. A null element falls back to 0, which
        // is the epoch instant itself.
        return ZonedDateTime.ofInstant(Instant.ofEpochSecond(json?.asLong ?: 0), ZoneOffset.UTC)
    }
}
