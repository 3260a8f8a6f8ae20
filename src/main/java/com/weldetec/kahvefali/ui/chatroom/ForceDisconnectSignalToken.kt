/*
 * Captures ChatRoomSignalDataRoot<ForceDisconnectType> as a parameterized type so Gson can
 * deserialize that signal's payload.
 */
package com.weldetec.kahvefali.ui.chatroom

import com.weldetec.kahvefali.model.chat_room.ChatRoomSignalDataRoot
import com.weldetec.kahvefali.model.chat_room.ForceDisconnectType
import com.google.gson.reflect.TypeToken

class ForceDisconnectSignalToken : TypeToken<ChatRoomSignalDataRoot<ForceDisconnectType>>()
