/*
 * Small helpers for live readings: a battery threshold from the config store, a consent flag from
 * preferences, the ordering of a chat's signals and the image address of a picked card. None of
 * them calls the server.
 */
package com.weldetec.kahvefali.domain.reading.live

import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.config.ConfigStore
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.reading.card.CardRequest
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.model.reading.SignalData

/** The battery level (percent) at or below which a live reading tells the reader; an error when not set. */
class BatteryLimitUseCase(private val configStore: ConfigStore) : UseCase<Unit, Int>() {
    /**
     * The stored long is narrowed with toInt. A missing key gives an Error rather than a default.
     */
    override suspend fun execute(parameters: Unit): Result<Int> =
        configStore.getLong(BATTERY_LIMIT)?.let { Result.Success(it.toInt()) } ?: Result.Error(IllegalStateException("No battery limit"))

    companion object {
        const val BATTERY_LIMIT = "live_battery_limit"
    }
}

/** Whether the user was already shown the consent for translating a live chat. */
class TranslationConsentUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Boolean>() {
    override suspend fun execute(parameters: Unit): Result<Boolean> = Result.Success(preferenceStorage.translationConsentShown)
}

/** A live chat's signals as the chat shows them: by time, each day opened by a date header. */
class SignalsUseCase : UseCase<List<SignalData>?, List<SignalData>>() {
    override suspend fun execute(parameters: List<SignalData>?): Result<List<SignalData>> {
        // Old date headers are dropped before sorting, so running the result through again does
        // not double them.
        val signals = parameters.orEmpty().filter { it.type != SignalData.Type.DATE_HEADER }.sortedBy { it.sentTime }
        return Result.Success(signals.flatMapIndexed { index, signal ->
            val day = signal.sentDay
            // A header goes before the first signal and wherever the day differs from that of the
            // signal before it in the sorted list. Signals on day A at 10:00 and 11:00 and on day
            // B at 09:00 give header A, two signals, header B, one signal. A signal with no day
            // gets no header.
            if (day != null && (index == 0 || signals[index - 1].sentDay != day)) {
                listOf(SignalData(type = SignalData.Type.DATE_HEADER, sentTime = day), signal)
            } else listOf(signal)
        })
    }
}

/** The address of a picked card's image on the server. */
class ConvertSelectedCardsToImagesUseCase : UseCase<CardRequest, String>() {
    /**
     * The path is appended straight after apiUrl, so that address must end with a slash. Card 7,
     * for example, gives an address ending in 7.png.
     */
    override suspend fun execute(parameters: CardRequest): Result<String> = Result.Success(
        "${AppContainer.instance.apiUrl}reading/cards/${ReadingTypeKey.getServerName(parameters.readingTypeKey)}/${parameters.card}.png"
    )
}
