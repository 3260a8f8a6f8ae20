/*
 * Use cases over readings that already exist: fetching one reading, the user's readings and chats,
 * and rating, deleting, cancelling or pooling a reading. Each makes one ServerCall. The actions
 * whose answer is a server message go through toActionResult, so callers get a ReadingActionResult
 * instead of the raw response.
 */
package com.weldetec.kahvefali.domain.reading

import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.weldetec.kahvefali.model.api.ChatsResponse
import com.weldetec.kahvefali.model.api.GetReadingResponse
import com.weldetec.kahvefali.model.api.ServerMessage
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.model.reading.UserReadings

/** What the server said after acting on a reading. */
data class ReadingActionResult(val serverMessage: ServerMessage)

/**
 * A missing message becomes an empty ServerMessage, so a success always carries a non-null
 * message.
 */
private fun Result<ApiResponseBody>.toActionResult() = map { ReadingActionResult(it.message ?: ServerMessage()) }

/** A reading with its status, question and answer, by id. */
class GetReadingUseCase(private val server: ServerCall) : UseCase<String, GetReadingResponse>() {
    override suspend fun execute(parameters: String) = server { getReading(parameters) }
}

/** The user's readings with the given status ("waiting" or "readed"), each marked with its type. */
class GetUserReadingsUseCase(private val server: ServerCall) : UseCase<String, UserReadings>() {
    /**
     * The response's readings object is changed in place and returned, not copied.
     */
    override suspend fun execute(parameters: String) = server { getUserReadings(parameters) }.map { response ->
        response.readings.apply {
            // Pairs each per-type list of the response with its reading type. A list left out of
            // this pairing would get no key and would be missing from all.
            val byType = listOf(
                ReadingTypeKey.COFFEE to kahve, ReadingTypeKey.TAROT to tarot, ReadingTypeKey.ASTROLOGY to astro,
                ReadingTypeKey.KATINA to katina, ReadingTypeKey.PALM to el, ReadingTypeKey.CARTOMANCY to iskambil,
                ReadingTypeKey.DREAM to ruya, ReadingTypeKey.CLAIRVOYANCE to durugoru
            )
            // Tags every reading with the key of the list it came from.
            byType.forEach { (key, readings) -> readings.forEach { it.readingTypeKey = key } }
            // all joins the lists in the order above. With two coffee readings and one tarot
            // reading, all holds three, with the coffee ones first.
            all = byType.flatMap { it.second }
        }
    }
}

/** A page of the user's live chats; the parameter is the id that the page starts before. */
class GetChatsUseCase(private val server: ServerCall) : UseCase<String?, ChatsResponse>() {
    override suspend fun execute(parameters: String?) = server { getChats(parameters) }
}

data class RateReadingParams(val readingId: String, val rating: Int, val comment: String?)

class RateReadingUseCase(private val server: ServerCall) : UseCase<RateReadingParams, ReadingActionResult>() {
    /**
     * The parameters object is sent whole as the body, alongside the id taken from it.
     */
    override suspend fun execute(parameters: RateReadingParams) =
        server { rateReading(parameters.readingId, parameters) }.toActionResult()
}

class DeleteReadingUseCase(private val server: ServerCall) : UseCase<String, ApiResponseBody>() {
    override suspend fun execute(parameters: String) = server { deleteReading(parameters) }
}

/** Cancels a reading that is not read yet; the server gives its credits back. */
class CancelReadingUseCase(private val server: ServerCall) : UseCase<String, ReadingActionResult>() {
    override suspend fun execute(parameters: String) = server { cancelReading(parameters) }.toActionResult()
}

/** Sends a delayed reading to the pool, for any reader to take. */
class SendPoolUseCase(private val server: ServerCall) : UseCase<String, ReadingActionResult>() {
    override suspend fun execute(parameters: String) = server { sendReadingToPool(parameters) }.toActionResult()
}
