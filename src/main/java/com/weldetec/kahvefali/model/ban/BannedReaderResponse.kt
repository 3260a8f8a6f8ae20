/*
 * Gson model for one blocked-reader entry; snake_case JSON keys map to nullable properties, so any
 * missing key reads as null.
 */
package com.weldetec.kahvefali.model.ban

import com.weldetec.kahvefali.model.reader.Reader
import com.google.gson.annotations.SerializedName

data class BannedReaderResponse(
    @SerializedName("reader_id") var readerId: Int?,
    @SerializedName("user_id") var userId: Int?,
    @SerializedName("blocked_at") var blockedAt: String?,
    @SerializedName("reader") var reader: Reader?,
)
