/*
 * Reader list result with an optional expiry time and refresh-lead seconds, both read from
 * snake_case keys.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.ReadingType
import com.google.gson.annotations.SerializedName
import java.time.ZonedDateTime

/**
 * readingTypeKey alone is a var, so it can be set after parsing.
 */
data class GetReadersResponse(

    val readers: List<Reader>?,
    @SerializedName("expiry_time") val expiryTime: ZonedDateTime?,
    @SerializedName("refresh_before_expiry_seconds") val refreshBeforeExpirySeconds: Int?,
    var readingTypeKey: ReadingType.ReadingTypeKey

) : ApiResponseBody()
