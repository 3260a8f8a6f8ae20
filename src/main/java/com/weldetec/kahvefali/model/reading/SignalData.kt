/*
 * Models one chat signal, either a message or an event, exchanged with the server: Type gives its
 * kind and SignalSource its sender. Gson fills it from JSON, using @SerializedName to map server
 * keys and enum strings. Fields marked @Transient (localId, isUploading) are skipped by Gson and
 * by Java serialization. The custom equals matches signals by id, or by type plus reading id or
 * sent time, and counts any two TYPING signals as equal. sentDay truncates the send time to
 * midnight.
 */
package com.weldetec.kahvefali.model.reading

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.time.LocalDateTime

/**
 * Every property is nullable with a null default, except isUploading (false), so a key missing
 * from the JSON leaves its field null. The var fields can be changed after parsing.
 */
data class SignalData(
    @SerializedName("message_id")
    val id: String? = null,
    @SerializedName("type")
    val type: Type? = null,
    @SerializedName("sent_time")
    val sentTime: LocalDateTime? = null,
    var text: String? = null,
    @SerializedName("translated_text")
    val translatedText: String? = null,
    var value: Int? = null,
    val from: SignalSource? = null,
    var readingId: String? = null,
    var imageWidth: Int? = null,
    var imageHeight: Int? = null,
    var rate: Boolean? = null,
    var minutes: Int? = null,
    var seconds: Int? = null,
    var credit: Int? = null,
    @SerializedName("readingType")
    val readingTypeKey: ReadingType.ReadingTypeKey? = null,
    @SerializedName("fSelectedCards")
    val selectedCards: List<Int>? = null,
    @SerializedName("fSpread")
    val spreadType: String? = null,
    val title: String? = null,
    @SerializedName("userTotalPoint")
    val userCredit: Int? = null,
    @SerializedName("userChargedPoint")
    val spentCredit: Int? = null,
    val currentChatSecond: Long? = null,
    val tags: List<String>? = null,
    val seen: Int? = null,
    @Transient
    var localId: Int? = null,
    @Transient
    var isUploading: Boolean = false,
    @SerializedName("giftMinutesLeftSecond")
    val giftMinutesLeftSecond: Long? = null,
    @SerializedName("giftMinutesSpentSecond")
    val giftMinutesSpentSecond: Long? = null,
    val hasCredit: Boolean? = null,
    var info: String? = null
) : Serializable {

    enum class Type(val serverName: String) {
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
        @SerializedName("userGiftMinutesDecrease")
        USER_GIFT_MINUTES_DECREASE("userCreditDecrease"),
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
        @SerializedName("readerCreditUpdated")
        READER_CREDIT_UPDATED("readerCreditUpdated"),
        @SerializedName("userInStore")
        USER_IN_STORE("userInStore"),
        @SerializedName("cardRequestSent")
        CARD_REQUEST_SENT("cardRequestSent"),
        @SerializedName("selectedCards")
        SELECTED_CARDS("selectedCards"),
        @SerializedName("readerTags")
        READER_TAGS("readerTags"),
        @SerializedName("streamEnded")
        STREAM_ENDED("streamEnded"),
        @SerializedName("blocked")
        BLOCKED("blocked"),
        @SerializedName("privateChatRequest")
        PRIVATE_CHAT_REQUEST("privateChatRequest"),
        // Client only
        NOTIFICATION_MESSAGE("notificationMessage"),
        DATE_HEADER("dayHeader")
    }

    /**
     * The sender of a signal, read by Gson from the strings "user" and "reader".
     */
    enum class SignalSource(val serverName: String) {
        @SerializedName("user")
        USER("user"),
        @SerializedName("reader")
        READER("reader")
    }

    /**
     * Calling always need 1 as voice or 2 as video call
     * */
    enum class CallRequestType(val serverName: Int) {
        @SerializedName("1")
        VOICE(1),
        @SerializedName("2")
        VIDEO(2);

        companion object {
            /**
             * Maps the numeric call type to a constant: 1 gives VOICE, 2 gives VIDEO, and any
             * other number, such as 0 or 3, gives null.
             */
            fun fromServerValue(serverValue: Int): CallRequestType? =
                when (serverValue) {
                    1 -> VOICE
                    2 -> VIDEO
                    else -> null
                }
        }
    }

    /**
     * Drops the time part, so a sentTime of 14:35 yields 00:00 on the same date and all signals
     * from one day share a value. It is null when sentTime is null.
     */
    val sentDay: LocalDateTime?
        get() = sentTime?.toLocalDate()?.atStartOfDay()

    // Same signal when ids match, or when types match and reading id, sent time or typing state agree
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any object that is not a SignalData, null included, is unequal.
        val signalData = other as? SignalData ?: return false
        // A non-null id equal to the other's id settles equality at once. Differing ids, or a null
        // id, fall through to the type check.
        id?.let {
            if (signalData.id == id) return true
        }
        return if (signalData.type == type) {
            // With equal types, two null readingIds already count as a match. The sentTime test
            // only applies when this signal's time is non-null, so two null times never match by
            // it.
            signalData.readingId == readingId || (sentTime != null && signalData.sentTime == sentTime) || type === Type.TYPING
        } else false
    }
}
