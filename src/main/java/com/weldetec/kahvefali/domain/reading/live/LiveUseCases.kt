/*
 * Builds the live reading side as use cases: the socket.io client for a live chat or chat room,
 * the Result of the server's answers sent over that socket, and the server calls for support
 * status and WhatsApp appointments. InitSocketUseCase only creates the client, so the caller
 * attaches its handlers before connecting. LiveChatUseCase turns an answer into an error when it
 * carries error data and passes it on otherwise. The last two hand a single BinnazService call to
 * ServerCall.
 */
package com.weldetec.kahvefali.domain.reading.live

import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.ErrorDialogInfoException
import com.weldetec.kahvefali.data.ErrorTypeException
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.reading.ServerCall
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.weldetec.kahvefali.model.api.CustomerSupportResponse
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URLEncoder

/** The socket room to join (a live chat or a chat room) and whether it is a chat room. */
data class InitSocketParameters(val roomId: String, val isChatRoom: Boolean)

/**
 * Makes the socket.io client for a room on the server's socket address, signed in with the user's
 * token; the caller adds its handlers, then connects it.
 */
class InitSocketUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<InitSocketParameters, Socket>() {
    override suspend fun execute(parameters: InitSocketParameters): Result<Socket> {
        // Both the token and the room id are URL-encoded because they go straight into the query
        // string. A user with no stored token is sent with an empty token value.
        val token = URLEncoder.encode(preferenceStorage.getUserToken().orEmpty(), "UTF-8")
        val room = URLEncoder.encode(parameters.roomId, "UTF-8")
        val options = IO.Options().apply {
            // forceNew makes a new connection manager for each client instead of reusing a shared
            // one, so every room gets its own query.
            forceNew = true
            query = "token=$token&room=$room&chatRoom=${parameters.isChatRoom}"
        }
        // IO.socket only creates the client and does not connect it.
        return Result.Success(IO.socket(AppContainer.instance.socketUrl, options))
    }
}

/** The server's answer to a live chat request sent over the socket: a success unless it names an error. */
class LiveChatUseCase : UseCase<ApiResponseBody, ApiResponseBody>() {
    override suspend fun execute(parameters: ApiResponseBody): Result<ApiResponseBody> = when {
        // The dialog info is checked before the error type, so an answer with both set gives the
        // dialog error. The server's message goes with the error in either case.
        parameters.errorDialogInfo != null -> Result.Error(ErrorDialogInfoException(parameters.errorDialogInfo), parameters.message)
        parameters.errorType != null -> Result.Error(ErrorTypeException(parameters.errorType), parameters.message)
        else -> Result.Success(parameters)
    }
}

/** What the reading dialog shows for a live reading: its title, the reading's id and type. */
data class LiveReadingData(val title: String, val readingId: String, val readingType: ReadingTypeKey)

/** Whether customer support is online now, its reader's id and the unread count of its chat. */
class CheckSupportUseCase(private val server: ServerCall) : UseCase<Unit, CustomerSupportResponse>() {
    override suspend fun execute(parameters: Unit) = server { checkSupport() }
}

/** Asks for a live reading appointment on WhatsApp; the answer is the request for the dialog. */
class GetWhatsAppAppointmentDataUseCase(private val server: ServerCall) : UseCase<Unit, LiveReadingData>() {
    override suspend fun execute(parameters: Unit) = server { requestWhatsAppAppointment() }
}
