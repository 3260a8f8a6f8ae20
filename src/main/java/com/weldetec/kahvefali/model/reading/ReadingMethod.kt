/*
 * Lists the reading methods, lets Gson read each from a numeric code or several text aliases, and
 * maps each one to a string resource and a server name; fromProductName reverses getServerName and
 * sends any unknown name to ALL.
 */
package com.weldetec.kahvefali.model.reading

import androidx.annotation.StringRes
import com.weldetec.kahvefali.R
import com.google.gson.annotations.SerializedName

enum class ReadingMethod {

    /**
     * Gson writes the value "1" and also accepts the alternates when reading.
     */
    @SerializedName(value = "1", alternate = ["text", "TEXT", "yazili_fal"])
    TEXT,

    @SerializedName(value = "2", alternate = ["audio", "AUDIO", "sesli_fal"])
    AUDIO,

    @SerializedName(value = "3", alternate = ["chat", "CHAT", "canli_chat"])
    CHAT,

    @SerializedName(value = "4", alternate = ["video", "VIDEO", "video_chat"])
    VIDEO,

    @SerializedName(value = "5", alternate = ["phone", "PHONE", "canli_telefon"])
    PHONE,

    /**
     * ALL has no SerializedName, so Gson uses its constant name for it; it maps to the filter_all
     * string and an empty server name.
     */
    ALL;

    companion object {
        @StringRes
        fun getName(readingMethod: ReadingMethod): Int {
            return when (readingMethod) {
                TEXT -> R.string.reading_method_text
                AUDIO -> R.string.reading_method_audio
                CHAT -> R.string.reading_method_chat
                VIDEO -> R.string.reading_method_video
                PHONE -> R.string.reading_method_phone
                else -> R.string.filter_all
            }
        }

        fun getServerName(method: ReadingMethod): String {
            return when (method) {
                TEXT -> "yazili"
                AUDIO -> "sesli"
                CHAT -> "chat"
                VIDEO -> "video"
                PHONE -> "telefon"
                ALL -> ""
            }
        }

        fun fromProductName(name: String): ReadingMethod = when (name) {
            "telefon" -> PHONE
            "yazili" -> TEXT
            "chat" -> CHAT
            "sesli" -> AUDIO
            "video" -> VIDEO
            else -> ALL
        }
    }
}
