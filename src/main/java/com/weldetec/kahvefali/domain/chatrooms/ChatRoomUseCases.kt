/*
 * Loads the open chat rooms and fetches the share link for one room, each through RequestExecutor
 * with the stored preferences and network state.
 */
package com.weldetec.kahvefali.domain.chatrooms

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.reader.mapData
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ChatRoomsResponse
import com.weldetec.kahvefali.util.NetworkUtils

/** The open chat rooms, with the featured ones as a section. */
class GetChatRoomsUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, ChatRoomsResponse>() {
    /**
     * The same getChatRooms request also feeds GetFeedUseCase's featured sections.
     */
    override suspend fun execute(parameters: Unit): Result<ChatRoomsResponse> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getChatRooms() }
}

/** The link that shares a chat room (the parameter is the room's id). */
class GetChatRoomLinkUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Int, String>() {
    /**
     * The response is reduced to its link string; an error result keeps its error.
     */
    override suspend fun execute(parameters: Int): Result<String> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getChatRoomLink(parameters) }
            .mapData { it.link }
}
