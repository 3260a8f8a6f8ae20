/*
 * Gson-mapped wrapper that pairs a generic data payload with the chat_id string it belongs to.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ChatRoomSignalDataRoot<T>(
    @SerializedName("data")
    var data: T,
    @SerializedName("chat_id")
    var chatId: String,
)
