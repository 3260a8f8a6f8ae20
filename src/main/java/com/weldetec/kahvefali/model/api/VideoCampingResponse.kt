/*
 * Reply with a status flag, a URL and a day interval.
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

/**
 * intervalDay is read from JSON key interval_day.
 */
data class VideoCampingResponse(
    val status: Boolean,
    val url: String,
    @SerializedName("interval_day")
    val intervalDay: Int
): ApiResponseBody()
