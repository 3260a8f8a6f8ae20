/*
 * Gson response body whose readers list is nullable, so a missing "readers" key gives null rather
 * than an empty list.
 */
package com.weldetec.kahvefali.model.reader

import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.google.gson.annotations.SerializedName

data class BotReadersResponse(
        @SerializedName("readers")
        val readers: List<BotReader>?
) : ApiResponseBody()
