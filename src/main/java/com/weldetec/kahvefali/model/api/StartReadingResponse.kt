/*
 * Parsed reply holding a reading ID, its reader and optional agreements.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.model.reader.Reader
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The ID is read from JSON key falId; readingId and reader are non-null, while agreements defaults
 * to null.
 */
data class StartReadingResponse(
    val agreements: List<Agreement>? = null,
    @SerializedName("falId")
    val readingId: String,
    val reader: Reader
) : ApiResponseBody(), Serializable
