package com.weldetec.kahvefali.ui.chatroom

import com.weldetec.kahvefali.model.home.FeedCategory
import java.io.Serializable

/**
 * How ChatRoomActivity opens: the room to go into ([sessionId], or the reader's room [readerId]),
 * else the room list with [categoryKey] chosen and [searchText] typed.
 */
data class ChatRoomInit(
    val sessionId: String?,
    val categoryKey: FeedCategory.FeedCategoryKey?,
    val readerId: Int?,
    val searchText: String? = null
) : Serializable
