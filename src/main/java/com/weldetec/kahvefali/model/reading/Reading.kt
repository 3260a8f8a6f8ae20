/*
 * Holds one reading as Gson reads it, with snake_case JSON keys mapped by SerializedName, and
 * derives its audio list and its read state from those fields.
 */
package com.weldetec.kahvefali.model.reading

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.time.LocalDateTime

data class Reading(
    @SerializedName("reading_id") val readingId: String,
    val date: LocalDateTime,
    @SerializedName("reading_method") val method: ReadingMethod,
    @SerializedName("reading_text") val readingText: String,
    val question: String,
    val rating: Int?,
    @SerializedName("reading_type") val readingTypeKey: ReadingType.ReadingTypeKey,
    val photos: List<String>?,
    val status: Status,
    @SerializedName("messages") val messages: ArrayList<QAMessage>,
    val calls: List<String>?,
    val sound: String?
) : Serializable {

    /**
     * Adds the calls first and the sound last, skipping a null or empty calls list and a null or
     * empty sound string, so with neither set the result is an empty list.
     */
    fun getAudios(): List<String> {
        return ArrayList<String>().apply {
            calls?.let { call ->
                if (call.isNotEmpty()) addAll(call)
            }
            sound?.let { sound ->
                if (sound.isNotEmpty()) add(sound)
            }
        }
    }

    /**
     * True for every status type except the three waiting states named here, so any other status
     * type counts as read.
     */
    fun isRead(): Boolean = status.type != StatusType.BEING_INTERPRETED
            && status.type != StatusType.DELAYED
            && status.type != StatusType.TO_BE_INTERPRETED
}
