/*
 * Serializable summary of a chat room's duration, participant and like counts, and whether extra
 * rooms exist.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ChatRoomStatisticDataModel(
    val duration: Long?,
    val participant: Int?,
    val likes: Int?,
    val hasExtraRooms: Boolean
) : Serializable
