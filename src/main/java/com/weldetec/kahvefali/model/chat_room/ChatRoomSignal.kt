/*
 * Generic envelope pairing an optional payload of any type with an optional string type tag.
 */
package com.weldetec.kahvefali.model.chat_room

data class ChatRoomSignal<T>(
    val data: T? = null,
    val type: String? = null,
)
