/*
 * Starts the activities that reader screens lead to, each through an explicit Intent. Every public
 * function only chooses the target class and fills extras inside a lambda, which open applies to a
 * fresh Intent before starting it from the given context. The string extra keys must match what
 * each target activity reads.
 */
package com.weldetec.kahvefali.ui.reader

import android.content.Context
import android.content.Intent
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.ui.reader.search.ReaderSearchActivity
import com.weldetec.kahvefali.ui.reading.live.LiveActivity
import com.weldetec.kahvefali.ui.reading.send.SendReadingActivity
import com.weldetec.kahvefali.ui.reading.send.card.SendReadingCardActivity
import com.weldetec.kahvefali.ui.reading.send.photo.SendReadingPhotoActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity

/**
 * The screens that the reader screens open, with the extras each reads.
 */
object ReaderNavigation {
    /**
     * The extras block runs with the new Intent as receiver. The default is an empty block, so
     * callers without extras can pass just the class.
     */
    private fun open(context: Context, screen: Class<*>, intent: Intent.() -> Unit = {}) =
        context.startActivity(Intent(context, screen).apply(intent))

    fun readerDetail(context: Context, readerId: Int, readingTypeKey: ReadingTypeKey) =
        open(context, ReaderDetailActivity::class.java) {
            // The detail and search screens take the type under "READING_TYPE", while startReading
            // uses "READING_TYPE_KEY".
            putExtra("READER_ID", readerId)
            putExtra("READING_TYPE", readingTypeKey)
        }

    /** Starts a reading with the reader: a live one, one with cards, one with photos, or a question alone. */
    fun startReading(context: Context, readerId: Int, readingTypeKey: ReadingTypeKey) = open(
        context,
        when (readingTypeKey) {
            // LIVE opens the live screen; the three card reading types share the card sender, and
            // COFFEE and PALM share the photo sender.
            ReadingTypeKey.LIVE -> LiveActivity::class.java
            ReadingTypeKey.TAROT, ReadingTypeKey.KATINA, ReadingTypeKey.CARTOMANCY -> SendReadingCardActivity::class.java
            ReadingTypeKey.COFFEE, ReadingTypeKey.PALM -> SendReadingPhotoActivity::class.java
            else -> SendReadingActivity::class.java
        }
    ) {
        putExtra("READER_ID", readerId)
        putExtra("READING_TYPE_KEY", readingTypeKey)
    }

    /**
     * The sign-in screen is always opened with its back button shown.
     */
    fun signIn(context: Context) = open(context, SignInActivity::class.java) { putExtra("SHOW_BACK_BUTTON", true) }

    /**
     * The reading type may be null; it is put into the Intent as a null extra.
     */
    fun search(context: Context, readingTypeKey: ReadingTypeKey?) =
        open(context, ReaderSearchActivity::class.java) { putExtra("READING_TYPE", readingTypeKey) }
}
