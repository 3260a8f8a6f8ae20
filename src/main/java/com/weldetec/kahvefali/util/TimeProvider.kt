package com.weldetec.kahvefali.util

import java.time.ZonedDateTime

/** The current time. */
class TimeProvider {
    fun now(): ZonedDateTime = ZonedDateTime.now()
}
