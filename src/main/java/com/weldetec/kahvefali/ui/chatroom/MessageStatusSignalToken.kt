/*
 * Captures ChatRoomSignalDataRoot<MessageStatus> as a parameterized type so Gson can deserialize
 * that signal's payload.
 */
package com.weldetec.kahvefali.ui.chatroom

import com.weldetec.kahvefali.model.chat_room.ChatRoomSignalDataRoot
import com.weldetec.kahvefali.model.chat_room.MessageStatus
import com.google.gson.reflect.TypeToken

class MessageStatusSignalToken : TypeToken<ChatRoomSignalDataRoot<MessageStatus>>()
