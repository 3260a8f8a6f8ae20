/*
 * An anonymous-style TypeToken subclass so Gson can read a
 * ChatRoomSignalDataRoot<CurrentJoinedUserInfo> despite generic type erasure.
 */
package com.weldetec.kahvefali.ui.chatroom

import com.weldetec.kahvefali.model.chat_room.ChatRoomSignalDataRoot
import com.weldetec.kahvefali.model.chat_room.CurrentJoinedUserInfo
import com.google.gson.reflect.TypeToken

class CurrentJoinedUserInfoSignalToken : TypeToken<ChatRoomSignalDataRoot<CurrentJoinedUserInfo>>()
