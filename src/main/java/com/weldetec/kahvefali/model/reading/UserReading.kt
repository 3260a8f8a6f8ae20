/*
 * Reading record whose display string combines the reader, an optional date, a type label and the
 * id.
 */
package com.weldetec.kahvefali.model.reading

import android.content.Context

import com.weldetec.kahvefali.util.TimeFormatter
import com.google.gson.annotations.SerializedName

import java.time.LocalDateTime

data class UserReading(
    @SerializedName("falId")
    val readingId: String,
    val readerName: String,
    @SerializedName("tarih")
    val date: LocalDateTime?,
    @SerializedName("mobil_url")
    val link: String,
    @SerializedName("iade_edilebilir")
    val isRefundable: Boolean
) {
    /**
     * Must be assigned before toString(Context) reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var readingTypeKey: ReadingType.ReadingTypeKey

    fun toString(context: Context): String {
        // A null resource id yields an empty type label.
        val type = ReadingType.ReadingTypeKey.getOfflineName(readingTypeKey)?.let {
            context.getString(it)
        } ?: ""
        // A null date drops the dash and timestamp, leaving only the name before the newline.
        return "$readerName ${if (date != null) "- ${TimeFormatter.format(date)} " else ""}\n" +
                "$type - $readingId"
    }
}
