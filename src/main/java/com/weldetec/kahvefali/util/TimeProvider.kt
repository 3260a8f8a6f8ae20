/*
 * now() is open, so a subclass can return a fixed time in its place.
 */
package com.weldetec.kahvefali.util

import java.time.ZonedDateTime

/** The current time. */
open class TimeProvider {
    open fun now(): ZonedDateTime = ZonedDateTime.now()
}
