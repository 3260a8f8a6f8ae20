/*
 * Wraps a list of blocked-reader entries read from the JSON "data" key, which is null if absent.
 */
package com.weldetec.kahvefali.model.ban

import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.google.gson.annotations.SerializedName

data class BannedReadersResponse(
    @SerializedName("data") val data: List<BannedReaderResponse>?
): ApiResponseBody()
