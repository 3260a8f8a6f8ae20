/*
 * Holds one chat entry with its kind and time, plus optional text, title, description, button text
 * and a BotReader list.
 */
package com.weldetec.kahvefali.model.bot

import com.weldetec.kahvefali.model.reader.BotReader
import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime

data class BotMessage(
    val text: String? = null,
    val type: BotMessageType,
    val time: LocalDateTime,

    val title: String? = null,
    val description: String? = null,
    @SerializedName("button_text") val buttonText: String? = null,

    @SerializedName("function_data") val readers: List<BotReader>? = null
)
