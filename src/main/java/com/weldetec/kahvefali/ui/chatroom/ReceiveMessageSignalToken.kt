/*
 * Captures ChatRoomSignalDataRoot<ReceiveMessage> as a parameterized type so Gson can deserialize
 * that signal's payload.
 */
package com.weldetec.kahvefali.ui.chatroom

import com.weldetec.kahvefali.model.chat_room.ChatRoomSignalDataRoot
import com.weldetec.kahvefali.model.chat_room.ReceiveMessage
import com.google.gson.reflect.TypeToken

class ReceiveMessageSignalToken : TypeToken<ChatRoomSignalDataRoot<ReceiveMessage>>()
