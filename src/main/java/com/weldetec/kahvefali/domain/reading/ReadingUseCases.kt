/*
 * Runs the steps of making a reading: start a session with a reader, extend or end it, upload each
 * photo, then send the reading. Every step goes through ServerCall and answers with a Result. The
 * SerializedName keys fix the names Gson writes. Extend and End send the reading id on its own and
 * reuse StartReadingUseCaseParameters as the body, so the server gets the same reading_type and
 * reader_id keys as at the start.
 */
package com.weldetec.kahvefali.domain.reading

import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.weldetec.kahvefali.model.api.PhotoUploadRequest
import com.weldetec.kahvefali.model.api.StartReadingResponse
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.google.gson.annotations.SerializedName
import java.io.File
import java.util.Base64

/** The reading a session is started for: its type and reader. */
data class StartReadingUseCaseParameters(
    @SerializedName("reading_type") val readingTypeKey: ReadingTypeKey,
    @SerializedName("reader_id") val readerId: Int
)

/** Starts a reading session with a reader; the answer holds the new reading's id. */
class StartReadingUseCase(private val server: ServerCall) : UseCase<StartReadingUseCaseParameters, StartReadingResponse>() {
    override suspend fun execute(parameters: StartReadingUseCaseParameters) = server { startReading(parameters) }
}

data class ExtendSessionParameters(val readingTypeKey: ReadingTypeKey, val readerId: Int, val readingId: String)

/** Gives the reading session in progress more time. */
class ExtendSessionUseCase(private val server: ServerCall) : UseCase<ExtendSessionParameters, ApiResponseBody>() {
    override suspend fun execute(parameters: ExtendSessionParameters) =
        server { extendSession(parameters.readingId, StartReadingUseCaseParameters(parameters.readingTypeKey, parameters.readerId)) }
}

data class EndSessionParams(val readingTypeKey: ReadingTypeKey, val readerId: Int, val readingId: String)

/** Ends a reading session that is left without sending the reading. */
class EndSessionUseCase(private val server: ServerCall) : UseCase<EndSessionParams, ApiResponseBody>() {
    override suspend fun execute(parameters: EndSessionParams) =
        server { endSession(parameters.readingId, StartReadingUseCaseParameters(parameters.readingTypeKey, parameters.readerId)) }
}

/** One photo of a reading: its number among the reading's photos and the image file. */
data class PhotoUploadParameters(val readingId: String, val photoNumber: Int, val path: String)

/** Uploads a photo of the reading, as Base64 text. */
class PhotoUploadUseCase(private val server: ServerCall) : UseCase<PhotoUploadParameters, Unit>() {
    /**
     * The whole file is read into memory at once. A missing or unreadable file throws from
     * readBytes before any request is made.
     */
    override suspend fun execute(parameters: PhotoUploadParameters): Result<Unit> {
        // Base64 writes four characters for every three bytes, so a 3,000-byte photo becomes 4,000
        // characters of text.
        val image = Base64.getEncoder().encodeToString(File(parameters.path).readBytes())
        // The photo number is sent as text.
        val request = PhotoUploadRequest(parameters.readingId, parameters.photoNumber.toString(), image)
        // The upload's response is dropped; only success or error reaches the caller.
        return server { uploadPhoto(request) }.map { }
    }
}

/** The reading that is sent; the photos go before it (PhotoUploadUseCase), the cards with it. */
data class SendReadingParameters(
    @SerializedName("falId") val readingId: String,
    @SerializedName("reader_id") val readerId: Int,
    @SerializedName("reading_type") val readingTypeKey: ReadingTypeKey,
    @SerializedName("reading_method") val readingMethod: ReadingMethod,
    val language: String?,
    val question: String,
    val cards: String = "",
    @SerializedName("deck_type") val deckType: String = ""
)

/** The outcome of sending a reading: the server's message, and its code when it was sent. */
data class ReadingResult(val message: String?, val isSuccess: Boolean = false, val code: Int? = null)

/** Sends the reading; the server takes its credits. */
class SendReadingUseCase(private val server: ServerCall) : UseCase<SendReadingParameters, ReadingResult>() {
    /**
     * isSuccess is true only on this path, because an error stays an error and never becomes a
     * ReadingResult. The message is turned into text with toString, and a null message stays null.
     */
    override suspend fun execute(parameters: SendReadingParameters) =
        server { sendReading(parameters) }.map { ReadingResult(it.message?.toString(), true, it.code) }
}
