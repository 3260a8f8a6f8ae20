/*
 * Turns each selected card number into an image through the view model's conversion use case. It
 * posts each image as a user-sourced image message signal, one event per card.
 */
package com.weldetec.kahvefali.ui.reading.live

import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.reading.card.CardRequest
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.reading.SignalData
import com.weldetec.kahvefali.model.reading.SignalData.SignalSource
import com.weldetec.kahvefali.model.reading.SignalData.Type
import java.time.LocalDateTime

class AddSelectedCards(
    private val selectedCards: List<Int>,
    private val viewModel: LiveViewModel,
    private val key: ReadingType.ReadingTypeKey
) {
    suspend fun run() {
        // Cards are handled one after another in list order. A card whose conversion gives no data
        // is skipped and posts nothing. Each timestamp is now plus the card's index in
        // nanoseconds, so the card at index 2 gets now + 2 ns.
        selectedCards.forEachIndexed { index, card ->
            viewModel.convertSelectedCardsToImagesUseCase.execute(
                CardRequest(
                    key,
                    card
                )
            ).getData()?.let { drawable ->
                val time = LocalDateTime.now().plusNanos(index.toLong())
                val signal = SignalData(
                    null,
                    Type.IMAGE_MESSAGE,
                    time,
                    drawable,
                    null,
                    null,
                    SignalSource.USER,
                    null,
                    122,
                    177
                )

                // Each card gets its own Event holding a single-element list.
                viewModel.addedSignals.postValue(Event(listOf(signal)))
                viewModel.notifySignalsAdded()
            }
        }
    }
}
