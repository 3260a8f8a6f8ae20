/*
 * Gson-mapped reply to starting a chat, carrying chat, session and token ids, the user, the
 * reader, gift seconds and a numeric translation flag.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.user.User
import com.google.gson.annotations.SerializedName

data class ChatStartResponse(
    @SerializedName("chat_id") val chatId: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("token") val token: String,
    @SerializedName("user") val user: User,
    val reader: Reader,
    @SerializedName("gift_seconds") val giftSeconds: Int,
    @SerializedName("translation_status") val translationStatusData: Int
) : ApiResponseBody() {

    /**
     * Only the value 1 counts as on, so 0 or any other number gives false.
     */
    fun getTranslationStatus() = translationStatusData == 1
}
