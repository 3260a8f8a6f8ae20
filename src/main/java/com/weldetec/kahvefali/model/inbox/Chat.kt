/*
 * Holds one chat entry as Gson maps it: its reader, unread count and optional signal payload.
 */
package com.weldetec.kahvefali.model.inbox

import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.SignalData
import com.google.gson.annotations.SerializedName

/**
 * The JSON key message fills signalData.
 */
data class Chat(
        val id: String,
        val reader: Reader,
        @SerializedName("unread_message_count")
        val unreadMessageCount: Int,
        @SerializedName("message")
        val signalData: SignalData?
)
