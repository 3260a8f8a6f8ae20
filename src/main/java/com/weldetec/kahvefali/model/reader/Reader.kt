/*
 * Models a reader parsed by Gson, accepting several alternate JSON keys for core fields. It adds
 * derived properties that turn the verification and translation flags into booleans and normalize
 * the reading type. Nested types hold reviews, live status and discount details. All of these
 * classes are Serializable, so a Reader can be passed wherever Java serialization is used.
 */
package com.weldetec.kahvefali.model.reader

import com.weldetec.kahvefali.model.Language
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.util.isLive
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.time.LocalDateTime

/**
 * Gson accepts the primary SerializedName or any alternate. If several of them appear in one
 * object, the value read last wins. The defaults on isReaderBanned, chatRoomStatus and
 * isAppointmentAvailable apply when the constructor is called with those arguments left out.
 */
data class Reader(
    @SerializedName(value = "id", alternate = ["yid"])
    val id: Int,
    @SerializedName(value = "name", alternate = ["isim", "takmaisim"])
    val name: String,
    @SerializedName(value = "picture", alternate = ["image", "resim", "image_path"])
    val picture: String?,
    @SerializedName(value = "status", alternate = ["musaitlik"])
    val status: ReaderStatusType,
    @SerializedName(value = "credit", alternate = ["fiyat", "puan_ederi"])
    val credit: Int,
    @SerializedName("live_credit")
    val liveCredit: Int?,
    @SerializedName("last_seen_date")
    val lastSeenDate: LocalDateTime?,
    @SerializedName("reading_type")
    var readingTypeData: ReadingType.ReadingTypeKey?,
    @SerializedName("rating5")
    val rating: Float?,
    @SerializedName("aktif_fal_sayisi")
    val queue: Int,
    @SerializedName("reading_methods")
    val readingMethods: List<ReadingMethod>?,
    @SerializedName("online_lang")
    val languages: List<Language>?,
    @SerializedName(value = "payment_id", alternate = ["odeme_id"])
    val paymentId: Int,
    @SerializedName(value = "status_text", alternate = ["durum_metni", "durum_metin"])
    val statusText: String?,
    @SerializedName("about_text")
    val about: String?,
    @SerializedName("reading_types")
    val readingTypeKeys: List<ReadingType.ReadingTypeKey>?,
    @SerializedName("is_favorite")
    var isFavorite: Boolean,
    @SerializedName("reading_count")
    val readingCount: Int,
    @SerializedName("reading_min")
    val readingMin: Int?,
    @SerializedName("reviews")
    val reviews: List<Review>?,
    val badges: List<Badge>?,
    @SerializedName("gercek_resim")
    private val verifiedData: Int,
    @SerializedName("review_count")
    val reviewCount: Int?,
    val tags: List<String>?,
    @SerializedName("live_status")
    val liveStatus: LiveStatus?,
    val discount: Discount?,
    @SerializedName("is_blocked")
    val isReaderBanned: Boolean? = null,
    @SerializedName("room_status")
    val chatRoomStatus: RoomStatus? = null,
    @SerializedName("is_translation_support")
    val isTranslateSupportData: Int?,
    @SerializedName("favorite_count")
    val favoriteCount: Int,
    @SerializedName("form_fortune")
    val formFortune: Boolean,
    @SerializedName("is_appointment_available")
    val isAppointmentAvailable: Boolean? = false
) : Serializable {
    // verifiedData arrives as an integer, and only 1 counts as verified. For example, 0 or 2 both
    // give false.
    val verified: Boolean get() = verifiedData == 1
    // A null translation flag compares unequal to 1, so missing data means no translation support.
    val isTranslateSupport: Boolean get() = isTranslateSupportData == 1

    // Any live-like reading type is reported as LIVE
    val readingType: ReadingType.ReadingTypeKey?
        get() = readingTypeData.let {
            // If isLive returns true for the stored key, callers see LIVE. A null key stays null,
            // and any other key passes through unchanged. readingTypeData itself keeps the raw
            // key.
            when {
                it != null && isLive(it) -> ReadingType.ReadingTypeKey.LIVE
                else -> it
            }
        }

    // A plain key and value pair, separate from the string list in the reader's tags field.
    data class Tag(
        val key: String,
        val value: String
    ) : Serializable

    // A single review. Its rating is an Int, unlike the reader's nullable Float rating.
    data class Review(
        val rating: Int,
        val comment: String,
        val reviewer: String,
        val date: LocalDateTime
    ) : Serializable

    // Pairs a credit with a status that uses the same enum as the reader's own availability
    // status.
    data class LiveStatus(
        val credit: Int,
        val status: ReaderStatusType
    ) : Serializable

    // Discount percentage with the credits before the discount. Either old credit may be null.
    data class Discount(
        val percent: Int,
        @SerializedName("old_credit")
        val oldCredit: Int?,
        @SerializedName("old_credit_live")
        val oldCreditLive: Int?
    ) : Serializable
}
