/*
 * Captures ChatRoomSignalDataRoot<RoomStatus> as a parameterized type for Gson deserialization of
 * that signal.
 */
package com.weldetec.kahvefali.ui.chatroom

import com.weldetec.kahvefali.model.chat_room.ChatRoomSignalDataRoot
import com.weldetec.kahvefali.model.chat_room.RoomStatus
import com.google.gson.reflect.TypeToken

class RoomStatusSignalToken : TypeToken<ChatRoomSignalDataRoot<RoomStatus>>()
