/*
 * Holds a chat room's Gson-parsed state: only status is non-null, and is_private_chat maps to
 * StatusEnabledType.
 */
package com.weldetec.kahvefali.model.chat_room

import com.google.gson.annotations.SerializedName

data class RoomStatus(
    val status: ChatRoomStatusType,
    val duration: Long? = null,
    val participants: Int? = null,
    val likes: Int? = null,
    @SerializedName("is_private_chat")
    val isPrivateChat: StatusEnabledType? = null
)
