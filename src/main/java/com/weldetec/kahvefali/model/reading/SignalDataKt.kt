/*
 * Parses one JSON string into a SignalData, reading LocalDateTime fields through
 * LocalDateTimeDeserializer.
 */
@file:JvmName("SignalDataKt")

package com.weldetec.kahvefali.model.reading

import com.weldetec.kahvefali.data.json.LocalDateTimeDeserializer
import com.google.gson.GsonBuilder
import java.time.LocalDateTime

/**
 * Builds a new Gson instance on every call.
 */
fun signalDataFromJson(data: String): SignalData =
    GsonBuilder()
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())
        .create()
        .fromJson(data, SignalData::class.java)
