/*
 * Holds one process-wide session countdown state that any caller reads and writes through
 * getInstance.
 */
package com.weldetec.kahvefali.data

/** The countdown of the reading session on screen: its remaining time and how often it was extended. */
class ReadingSession private constructor() {
    /**
     * Null until a caller sets it.
     */
    var remainingTime: Long? = null
    var sessionCount = 0

    companion object {
        private val instance = ReadingSession()

        fun getInstance(): ReadingSession = instance
    }
}
