/*
 * Gson writes and reads these as the lowercase names given in SerializedName, not as the constant
 * names.
 */
package com.weldetec.kahvefali.ui.reading.live

import com.google.gson.annotations.SerializedName

/** Whether the translation of a live chat is being switched on or off. */
enum class TranslateStatus {
    @SerializedName("start")
    START,
    @SerializedName("stop")
    STOP
}
