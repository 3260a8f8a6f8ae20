/*
 * Formats dates and countdown times and parses the server's dates with java.time, using two fixed,
 * immutable formatters that every call shares.
 */
package com.weldetec.kahvefali.util

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.concurrent.TimeUnit

/** Dates and countdowns as the app shows them. */
object TimeFormatter {
    private val dateTime = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
    private val serverDate = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /** For example "05.03.2024 14:30". */
    fun format(date: LocalDateTime): String = date.format(dateTime)

    /** A countdown as minutes and seconds, for example 65_000 ms gives "01:05". */
    fun format(millis: Long): String {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)
        // Minutes are not capped at 59, so 3_725_000 ms gives "62:05"; any part of a second is
        // dropped.
        return "%02d:%02d".format(seconds / 60, seconds % 60)
    }

    /** A duration as hours, minutes and seconds, for example "00:01:05"; hours only from one hour on. */
    fun formatDuration(millis: Long): String {
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis)
        // For example 3_725_000 ms is 3725 s, which gives 1 h, then 125 s / 60 = 2 min and 5 s:
        // "01:02:05".
        return if (seconds >= 3600) "%02d:%02d:%02d".format(seconds / 3600, seconds % 3600 / 60, seconds % 60)
        else format(millis)
    }

    /** The server's "yyyy-MM-dd" date; null when missing or malformed. */
    fun parseDate(date: String?): LocalDate? = try {
        // Only the first ten characters are parsed, so a server value with a time after its date
        // part still gives that date; a null input returns null without parsing.
        date?.let { LocalDate.parse(it.take(10), serverDate) }
    } catch (e: DateTimeParseException) {
        null
    }
}
