/*
 * Models one chat or reading event exchanged with the server, with Gson mapping JSON keys and enum
 * values through the SerializedName annotations. A Message is built from JSON and can then be
 * refreshed in place from a signal payload: updateWithSignalData parses it into SignalData and
 * copies part of it onto the mutable properties. The top-level helpers write messages to JSON,
 * look up a type by its server name and parse signal payloads, each with a fresh default Gson
 * instance.
 */
package com.weldetec.kahvefali.model.reading

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime

/**
 * isUploading and localId have defaults and no annotation, so Gson reads and writes them under
 * their own names.
 */
data class Message(
    @SerializedName("message_id") val id: String? = null,
    @SerializedName("sent_time") val sentTime: LocalDateTime? = null,
    @SerializedName("type") val type: MessageType,
    var text: String? = null,
    var value: Int? = null,
    val from: MessageSource? = null,
    var readingId: String? = null,
    var imageWidth: Int? = null,
    var imageHeight: Int? = null,
    var rate: Boolean? = null,
    var minutes: Int? = null,
    var seconds: Int? = null,
    var credit: Int? = null,
    @SerializedName("readingType") val readingTypeKey: ReadingType.ReadingTypeKey? = null,
    @SerializedName("fSelectedCards") val selectedCards: List<Int>? = null,
    var isUploading: Boolean = false,
    var localId: Int = 0
) {

    /**
     * Each constant carries its server string twice: the annotation drives Gson, serverName drives
     * messageTypeFromServerName. NOTIFICATION_MESSAGE and DATE_HEADER have no annotation, so Gson
     * uses their constant names, while the lookup helper matches notificationMessage and
     * dayHeader.
     */
    enum class MessageType(val serverName: String) {
        @SerializedName("textMessage")
        TEXT_MESSAGE("textMessage"),
        @SerializedName("imageMessage")
        IMAGE_MESSAGE("imageMessage"),
        @SerializedName("audioMessage")
        AUDIO_MESSAGE("audioMessage"),
        @SerializedName("readingRequestSent")
        READING_REQUEST_SENT("readingRequestSent"),
        @SerializedName("readingRequestApproved")
        READING_REQUEST_APPROVED("readingRequestApproved"),
        @SerializedName("readingRequestTimeOut")
        READING_REQUEST_TIME_OUT("readingRequestTimeOut"),
        @SerializedName("readingStarted")
        READING_STARTED("readingStarted"),
        @SerializedName("readingStartedHistory")
        READING_STARTED_HISTORY("readingStartedHistory"),
        @SerializedName("readingEnded")
        READING_ENDED("readingEnded"),
        @SerializedName("readingEndedHistory")
        READING_ENDED_HISTORY("readingEndedHistory"),
        @SerializedName("typing")
        TYPING("typing"),
        @SerializedName("userCreditDecrease")
        USER_CREDIT_DECREASE("userCreditDecrease"),
        @SerializedName("systemMessage")
        SYSTEM_MESSAGE("systemMessage"),
        @SerializedName("readingTimeUpdated")
        READING_TIME_UPDATED("readingTimeUpdated"),
        @SerializedName("readerStatusUpdated")
        READER_STATUS_UPDATED("readerStatusUpdated"),
        @SerializedName("batteryLevel")
        BATTERY_LEVEL("batteryLevel"),
        @SerializedName("callRequestSent")
        CALL_REQUEST_SENT("callRequestSent"),
        @SerializedName("callRequestApproved")
        CALL_REQUEST_APPROVED("callRequestApproved"),
        @SerializedName("callRequestRejected")
        CALL_REQUEST_REJECTED("callRequestRejected"),
        @SerializedName("ping")
        PING("ping"),
        @SerializedName("pong")
        PONG("pong"),
        @SerializedName("readerCreditUpdated")
        READER_CREDIT_UPDATED("readerCreditUpdated"),
        @SerializedName("userInStore")
        USER_IN_STORE("userInStore"),
        @SerializedName("cardRequestSent")
        CARD_REQUEST_SENT("cardRequestSent"),
        @SerializedName("selectedCards")
        SELECTED_CARDS("selectedCards"),
        NOTIFICATION_MESSAGE("notificationMessage"),
        DATE_HEADER("dayHeader"),
    }

    enum class MessageSource(val serverName: String) {
        @SerializedName("user")
        USER("user"),
        @SerializedName("reader")
        READER("reader"),
    }

    /**
     * Gson maps the JSON strings 1 and 2 through the annotations; fromServerValue maps plain
     * integers and returns null for anything else, e.g. 3.
     */
    enum class CallRequestType(val serverName: Int) {
        @SerializedName("1")
        VOICE(1),
        @SerializedName("2")
        VIDEO(2);

        companion object {
            fun fromServerValue(serverValue: Int): CallRequestType? {
                return when (serverValue) {
                    1 -> VOICE
                    2 -> VIDEO
                    else -> null
                }
            }
        }
    }

    /**
     * Only text, value, readingId, image size, rate, minutes, seconds and credit are copied onto a
     * Message by updateWithSignalData; the credit totals, chat second, type, readingType, selected
     * cards and spread are not copied.
     */
    data class SignalData(
        val text: String? = null,
        val value: Int? = null,
        @SerializedName("readingType") val readingTypeKey: ReadingType.ReadingTypeKey? = null,
        @SerializedName("userTotalPoint") val userCredit: Int? = null,
        @SerializedName("userChargedPoint") val spentCredit: Int? = null,
        val currentChatSecond: Long? = null,
        val readingId: String? = null,
        val imageWidth: Int? = null,
        val imageHeight: Int? = null,
        val rate: Boolean? = null,
        val minutes: Int? = null,
        val seconds: Int? = null,
        val credit: Int? = null,
        val type: MessageType? = null,
        @SerializedName("fSelectedCards") val selectedCards: List<Int>? = null,
        @SerializedName("fSpread") val spreadType: String? = null,
    )

    /**
     * Truncates the sent time to midnight of the same day, e.g. 14:35 becomes 00:00 that day, so
     * every message sent on one day gives the same value; null when sentTime is null.
     */
    fun getSentDay(): LocalDateTime? = sentTime?.toLocalDate()?.atStartOfDay()

    /**
     * Each copied field is overwritten, with null when the payload lacks that key, so earlier
     * values are not kept. Gson throws on malformed JSON before any field is assigned, leaving the
     * message unchanged.
     */
    fun updateWithSignalData(data: String) {
        val signalData = messageSignalDataFromJson(data)
        text = signalData.text
        value = signalData.value
        readingId = signalData.readingId
        imageWidth = signalData.imageWidth
        imageHeight = signalData.imageHeight
        rate = signalData.rate
        minutes = signalData.minutes
        seconds = signalData.seconds
        credit = signalData.credit
    }

    // Messages match by id; otherwise, for the same type, by reading id or sent time (typing messages always match)
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Message) {
            if (id != null && other.id == id) return true
            // Two messages of the same type whose readingIds are both null also match at this
            // step.
            if (other.type == type) {
                if (other.readingId == readingId) return true
                if (sentTime != null && (other.sentTime == sentTime)) return true
                if (type == MessageType.TYPING) return true
            }
        }
        return false
    }
}


/**
 * Default Gson omits null fields and writes every other field, including isUploading and localId.
 */
fun messageToJson(message: Message): String {
    val gson = GsonBuilder().create()
    return gson.toJson(message)
}


/**
 * Linear, case-sensitive scan over all constants; returns null when no serverName matches exactly.
 */
fun messageTypeFromServerName(serverName: String): Message.MessageType? {
    return Message.MessageType.values().firstOrNull() { it.serverName == serverName }
}


fun messageSignalDataFromJson(data: String): Message.SignalData {
    val gson = GsonBuilder().create()
    return gson.fromJson(data, Message.SignalData::class.java)
}
