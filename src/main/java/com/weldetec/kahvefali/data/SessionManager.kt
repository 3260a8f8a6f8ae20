/*
 * Keeps one shared countdown and one opaque session object for the whole process, reached through
 * instance.
 */
package com.weldetec.kahvefali.data

/** The photo screen's stored session countdown, kept while the camera or settings are in front. */
class SessionManager private constructor() {
    private var counter = 0
    private var sessionInfo: Any? = null

    /**
     * Any value of zero or below reads back as null from getCounter.
     */
    fun setCounter(counter: Int) {
        this.counter = counter
    }

    /** The stored countdown; null when none is stored (0). */
    fun getCounter(): Int? = counter.takeIf { it > 0 }

    fun setSessionInfo(info: Any?) {
        sessionInfo = info
    }

    companion object {
        val instance = SessionManager()
    }
}
