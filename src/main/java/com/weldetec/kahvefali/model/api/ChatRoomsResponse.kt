/*
 * Chat rooms response read from JSON: a refresh hint in seconds, feed containers of chat room
 * items and a plain room list.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.chat_room.ChatRoom
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.google.gson.annotations.SerializedName

/**
 * All three fields are nullable.
 */
data class ChatRoomsResponse(

    @SerializedName("refresh_before_expiry_seconds")
    val refreshBeforeExpirySeconds: Int?,

    @SerializedName("containers")
    val containers: FeedSection<FeedSectionItem.ChatRoomItem>?,

    @SerializedName("rooms")
    val rooms: List<ChatRoom>?,

) : ApiResponseBody()
