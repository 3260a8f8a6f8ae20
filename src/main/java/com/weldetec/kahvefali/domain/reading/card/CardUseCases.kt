/*
 * Asks the server about a reading type's card deck. Both use cases call the same endpoint and keep
 * different parts of its answer.
 */
package com.weldetec.kahvefali.domain.reading.card

import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.reading.ServerCall
import com.weldetec.kahvefali.domain.reading.map
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.model.reading.SpreadType

/** A card picked from the deck of a reading type. */
data class CardRequest(val readingTypeKey: ReadingTypeKey, val card: Int)

/** How many cards the deck of a reading type holds. */
class CardCountUseCase(private val server: ServerCall) : UseCase<ReadingTypeKey, Int>() {
    /**
     * Each use case makes its own request, so asking for both the count and the spreads calls the
     * server twice.
     */
    override suspend fun execute(parameters: ReadingTypeKey) = server { getReadingCards(ReadingTypeKey.getServerName(parameters)) }.map { it.count }
}

/** The spreads a reading type offers. */
class GetSpreadTypesUseCase(private val server: ServerCall) : UseCase<ReadingTypeKey, List<SpreadType>>() {
    override suspend fun execute(parameters: ReadingTypeKey) = server { getReadingCards(ReadingTypeKey.getServerName(parameters)) }.map { it.spreadTypes }
}
