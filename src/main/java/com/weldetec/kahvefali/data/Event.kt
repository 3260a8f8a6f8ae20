/*
 * Wraps a LiveData value so that a value delivered again, as after re-subscribing, is acted on
 * only once; EventObserver applies that check.
 */
package com.weldetec.kahvefali.data

import androidx.lifecycle.Observer

/** A value that is handled once: a second read of [getContentIfNotHandled] gives null. */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    /**
     * Reads without marking the content as handled, so a later getContentIfNotHandled still
     * returns it.
     */
    fun peekContent(): T = content
}

/** Observes [Event]s and hands each content on once. */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
