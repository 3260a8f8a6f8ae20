/*
 * Writes a LocalDateTime as a JSON string in "yyyy-MM-dd HH:mm:ss", the same pattern
 * LocalDateTimeDeserializer reads. Seconds are kept and any fraction of a second is dropped.
 */
package com.weldetec.kahvefali.data.json

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class LocalDateTimeSerializer : JsonSerializer<LocalDateTime> {
    override fun serialize(
        time: LocalDateTime?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = JsonPrimitive(time?.format(
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
}
