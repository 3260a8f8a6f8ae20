package com.weldetec.kahvefali.ui.reader

import android.content.Context
import android.content.Intent
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey

/**
 * The screens that the reader screens open, by class name (as LauncherActivity opens the main
 * screen), with the extras each reads.
 */
object ReaderNavigation {
    private fun open(context: Context, screen: String, intent: Intent.() -> Unit = {}) =
        context.startActivity(Intent().setClassName(context, "com.weldetec.kahvefali.ui.$screen").apply(intent))

    fun readerDetail(context: Context, readerId: Int, readingTypeKey: ReadingTypeKey) =
        open(context, "reader.detail.ReaderDetailActivity") {
            putExtra("READER_ID", readerId)
            putExtra("READING_TYPE", readingTypeKey)
        }

    /** Starts a reading with the reader: a live one, one with cards, or one with photos (none for a question). */
    fun startReading(context: Context, readerId: Int, readingTypeKey: ReadingTypeKey) = open(
        context,
        when (readingTypeKey) {
            ReadingTypeKey.LIVE -> "reading.live.LiveActivity"
            ReadingTypeKey.TAROT, ReadingTypeKey.KATINA, ReadingTypeKey.CARTOMANCY -> "reading.send.card.SendReadingCardActivity"
            else -> "reading.send.photo.SendReadingPhotoActivity"
        }
    ) {
        putExtra("READER_ID", readerId)
        putExtra("READING_TYPE_KEY", readingTypeKey)
    }

    fun signIn(context: Context) = open(context, "signin.SignInActivity") { putExtra("SHOW_BACK_BUTTON", true) }

    fun search(context: Context, readingTypeKey: ReadingTypeKey?) =
        open(context, "reader.search.ReaderSearchActivity") { putExtra("READING_TYPE", readingTypeKey) }
}
