/*
 * Reads the bundled English country code file from the classpath and parses it with a new Gson
 * instance on every call, without caching.
 */
package com.weldetec.kahvefali.data.repository

import androidx.annotation.Keep
import com.weldetec.kahvefali.model.CountryCodes
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonReader
import java.io.InputStreamReader

/** Repository for reading bundled resource files. */
@Keep
class ResourceRepository() {

    fun getCountryCodes(): CountryCodes {
        val countryCodeFile = "country_codes_en.json"
        val classLoader = javaClass.classLoader
        val stream = classLoader?.getResourceAsStream(countryCodeFile)
        val reader = stream?.let { InputStreamReader(it, Charsets.UTF_8) }

        // use closes the reader after parsing; a missing file leaves the reader null.
        return reader.use { GsonBuilder().create().fromJson(JsonReader(it), CountryCodes::class.java) }
    }
}
