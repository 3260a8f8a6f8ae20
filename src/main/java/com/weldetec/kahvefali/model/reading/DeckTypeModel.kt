/*
 * Converts between spread labels and DeckType: localized resource strings map to a type, and each
 * type maps to a fixed Turkish label and a card count.
 */
package com.weldetec.kahvefali.model.reading

import android.content.Context
import com.weldetec.kahvefali.R

class DeckTypeModel {

    /**
     * Compares the input with each resource string in order and returns the first matching type; a
     * string matching none of them yields NONE.
     */
    fun getDeckType(context: Context, string: String): DeckType {
        return when (string) {
            context.getString(R.string.spread_type_general_extra_line) -> DeckType.GENERAL
            context.getString(R.string.spread_type_love_relationship_extra_line) -> DeckType.RELATIONSHIP
            context.getString(R.string.spread_type_decision_extra_line) -> DeckType.DECISION
            context.getString(R.string.spread_type_celtic_extra_line) -> DeckType.CELTIC
            context.getString(R.string.spread_type_emperor_extra_line) -> DeckType.EMPEROR
            else -> DeckType.NONE
        }
    }


    /**
     * These labels are fixed text that does not follow the device locale, unlike the resource
     * strings used by getDeckType; NONE gets an empty label.
     */
    fun getDeckTypeCode(deckType: DeckType): String {
        return when (deckType) {
            DeckType.GENERAL -> "Genel Açılım"
            DeckType.RELATIONSHIP -> "İlişki Açılımı"
            DeckType.DECISION -> "Karar Açılımı"
            DeckType.CELTIC -> "Kelt Haçı"
            DeckType.EMPEROR -> "İmparator Açılımı"
            else -> ""
        }
    }

    /**
     * Ten cards for general, Celtic and emperor spreads, seven for relationship and decision, zero
     * for NONE; for example, DECISION returns 7.
     */
    fun getCardCount(deckType: DeckType): Int {
        return when (deckType) {
            DeckType.GENERAL -> 10
            DeckType.CELTIC -> 10
            DeckType.RELATIONSHIP -> 7
            DeckType.DECISION -> 7
            DeckType.EMPEROR -> 10
            else -> 0
        }
    }


}
