/*
 * Joins a chat room by its numeric id through ServerCall. The answer holds what is needed to open
 * the room's socket afterwards.
 */
package com.weldetec.kahvefali.domain.reading.room

import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.reading.ServerCall
import com.weldetec.kahvefali.model.api.ChatRoomStartResponse

/** Joins a chat room, by id; the answer holds the room's session and socket room. */
class StartChatRoomUseCase(private val server: ServerCall) : UseCase<Int, ChatRoomStartResponse>() {
    override suspend fun execute(parameters: Int) = server { startChatRoom(parameters) }
}
