/*
 * Subclassed so Gson keeps the full generic type ChatRoomSignalDataRoot<PrivateChatRequestStatus>
 * at runtime when deserializing this signal.
 */
package com.weldetec.kahvefali.ui.chatroom

import com.weldetec.kahvefali.model.chat_room.ChatRoomSignalDataRoot
import com.weldetec.kahvefali.model.chat_room.PrivateChatRequestStatus
import com.google.gson.reflect.TypeToken

class PrivateChatRequestStatusSignalToken : TypeToken<ChatRoomSignalDataRoot<PrivateChatRequestStatus>>()
