/*
 * Request body pairing images with their chat and session ids; Gson writes the ids under
 * snake_case keys.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reading.Image
import com.google.gson.annotations.SerializedName

data class FileUploadRequest(
    val images: List<Image>,
    @SerializedName("chat_id")
    val chatId: String,
    @SerializedName("session_id")
    val sessionId: String
)
