/*
 * Subclassed so Gson keeps the full generic type ChatRoomSignalDataRoot<CurrentConnectionCount> at
 * runtime when deserializing this signal.
 */
package com.weldetec.kahvefali.ui.chatroom

import com.weldetec.kahvefali.model.chat_room.ChatRoomSignalDataRoot
import com.weldetec.kahvefali.model.chat_room.CurrentConnectionCount
import com.google.gson.reflect.TypeToken

class CurrentConnectionCountSignalToken : TypeToken<ChatRoomSignalDataRoot<CurrentConnectionCount>>()
