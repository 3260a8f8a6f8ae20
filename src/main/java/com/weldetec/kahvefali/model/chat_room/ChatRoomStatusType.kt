/*
 * Room status enum that Gson maps from the serialized values 0, 1 and 2, not from the constant
 * names.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
enum class ChatRoomStatusType {

    @SerializedName("0")
    PASSIVE,
    @SerializedName("1")
    ACTIVE,
    @SerializedName("2")
    ReConnect

}
