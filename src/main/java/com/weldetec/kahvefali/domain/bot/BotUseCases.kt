/*
 * Chat bot use cases. One builds the bot's socket.io client, one fetches the readers the bot
 * suggests, and one records the commercial message permission both on the server and in the stored
 * user. All run through UseCase.invoke on the IO dispatcher.
 */
package com.weldetec.kahvefali.domain.bot

import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.reader.mapData
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.reader.BotReadersResponse
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.util.NetworkUtils
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import java.net.URLEncoder

/**
 * The chat bot's socket for a bot id (the parameter), on the server's host with the user's token;
 * the caller adds its listeners and connects. The `bot` parameter keeps the live reading's side off it.
 */
class InitBotSocketUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<String, Socket>() {
    override suspend fun execute(parameters: String): Result<Socket> {
        // URL-encoding keeps characters such as & or = in the token from splitting the query. A
        // missing token is sent as empty.
        val token = URLEncoder.encode(preferenceStorage.getUserToken().orEmpty(), "UTF-8")
        // The bot id goes into the query unencoded, so it must not contain & or =.
        val options = IO.Options().apply { query = "token=$token&chat_bot_id=$parameters&bot=$parameters" }
        // resolve("/") keeps the API URL's scheme and host but drops its path. For example, a base
        // ending in /api/v2/ becomes just the root of that host. IO.socket only creates the client
        // and does not connect it.
        return Result.Success(IO.socket(URI(AppContainer.get().apiUrl).resolve("/"), options))
    }
}

/** The readers the chat bot suggests. */
class GetReadersForBotUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, BotReadersResponse>() {
    /**
     * Returns the server response as is; failures come back through RequestExecutor's Result.
     */
    override suspend fun execute(parameters: Unit): Result<BotReadersResponse> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getBotReaders() }
}

/** Records on the server and on the stored user that the user accepted commercial messages. */
class AcceptCommercialPermissionUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, Unit>() {
    /**
     * The server is called first; the stored user is changed inside mapData, after the request
     * returns.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.acceptCommercialPermission() }
            .mapData {
                // Without a stored user, only the server side is updated.
                preferenceStorage.user?.let { user ->
                    val iys = user.iys ?: User.IYS(null, null, null)
                    preferenceStorage.user = user.copy(iys = iys.copy(commercialCommunicationPermission = true))
                }
            }
}
