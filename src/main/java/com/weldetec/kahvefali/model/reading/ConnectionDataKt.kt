/*
 * Parses a JSON string into ConnectionData with a default Gson built on every call; JvmName sets
 * the Java class name.
 */
@file:JvmName("ConnectionDataKt")

package com.weldetec.kahvefali.model.reading

import com.google.gson.GsonBuilder

fun connectionDataFromJson(data: String): ConnectionData {
    val gson = GsonBuilder().create()
    return gson.fromJson<ConnectionData>(data, ConnectionData::class.java)
}
