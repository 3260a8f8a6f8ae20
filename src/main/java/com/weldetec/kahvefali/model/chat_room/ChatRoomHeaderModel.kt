/*
 * Holds one feed category with a mutable selected flag for a header.
 */
package com.weldetec.kahvefali.model.chat_room

import com.weldetec.kahvefali.model.home.FeedCategory

data class ChatRoomHeaderModel(
    val feedCategory: FeedCategory,
    var selected: Boolean = false
)
