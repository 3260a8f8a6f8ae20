/*
 * Lists the spread kinds and maps each one to a card selection count and a string resource id.
 */
package com.weldetec.kahvefali.model.reading

import com.weldetec.kahvefali.R

enum class SpreadType {
    CELTIC_CROSS,
    LOVE,
    DECISION,
    GENERAL,
    EMPERORS_SPREAD,

    ;

    companion object {

        /**
         * The when is exhaustive, so a new constant will not compile until it gets a count; for
         * example, LOVE yields 7.
         */
        fun getSelectionCount(spreadType: SpreadType): Int {
            return when (spreadType) {
                CELTIC_CROSS -> 10
                LOVE -> 7
                DECISION -> 7
                GENERAL -> 10
                EMPERORS_SPREAD -> 10
            }
        }

        /**
         * Returns an R.string id, not text, so callers must resolve it through a Context.
         */
        fun getOfflineName(spreadType: SpreadType): Int {
            return when (spreadType) {
                CELTIC_CROSS -> R.string.spread_type_celtic
                LOVE -> R.string.spread_type_love_relationship
                DECISION -> R.string.spread_type_decision
                GENERAL -> R.string.spread_type_general
                EMPERORS_SPREAD -> R.string.spread_type_emperor
            }
        }
    }
}
