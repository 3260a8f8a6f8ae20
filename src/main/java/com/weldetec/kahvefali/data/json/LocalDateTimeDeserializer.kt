/*
 * Reads a LocalDateTime from a JSON string written as "yyyy-MM-dd HH:mm:ss", with no zone or
 * offset. It is the counterpart of LocalDateTimeSerializer.
 */
package com.weldetec.kahvefali.data.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class LocalDateTimeDeserializer : JsonDeserializer<LocalDateTime> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LocalDateTime {
        // A string in any other layout makes LocalDateTime.parse throw a DateTimeParseException.
        return LocalDateTime.parse(
            json?.asString,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        )
    }
}
