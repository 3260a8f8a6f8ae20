/*
 * Describes a started chat room as read from JSON: room and session ids with a token, the title,
 * status and type, flags for private chat and messaging, connection counts, the price, the reader
 * and user, the room category and an error expiration value. Every property is a var, so the
 * parsed object can be changed afterwards.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.chat_room.ChatRoomStatusType
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.user.User
import com.google.gson.annotations.SerializedName

/**
 * currentConnectionCount is typed String while topConnectionCount is an Int, so comparing the two
 * needs a conversion first.
 */
data class ChatRoomStartResponse(
    @SerializedName("room_id")
    var roomId: String,

    @SerializedName("session_id")
    var sessionId: String,

    @SerializedName("token")
    var token: String,

    @SerializedName("title")
    var title: String,

    @SerializedName("room_status")
    var roomStatus: ChatRoomStatusType,

    @SerializedName("room_type")
    var roomType: String,

    @SerializedName("private_chat_enabled")
    var privateChatEnabled: EnabledType,

    @SerializedName("message_enabled")
    var messageEnabled: EnabledType,

    @SerializedName("current_connection_count")
    var currentConnectionCount: String,

    @SerializedName("top_connection_count")
    var topConnectionCount: Int,

    @SerializedName("price")
    var price: Int,

    @SerializedName("reader")
    var reader: Reader,

    @SerializedName("user")
    var user: User,

    @SerializedName("room_category")
    var roomCategory: FeedCategory.FeedCategoryKey,

    @SerializedName("room_error_expiration")
    var roomErrorExpirationTime: Int
) : ApiResponseBody()
