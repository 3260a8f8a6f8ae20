/*
 * Treats only the LIVE key as live.
 */
package com.weldetec.kahvefali.util

import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey

/** Whether the reading type is one that a reader gives live. */
fun isLive(readingTypeKey: ReadingTypeKey): Boolean = readingTypeKey == ReadingTypeKey.LIVE

/**
 * Gives the same result as isLive(this).
 */
fun ReadingTypeKey.isLiveReading(): Boolean = isLive(this)
