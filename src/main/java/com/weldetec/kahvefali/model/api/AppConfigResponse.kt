/*
 * Holds the app configuration payload that Gson builds from JSON. Each annotated property reads
 * the snake_case key named in its SerializedName, while languages, filter, tags and
 * isChatBotActive are read under their own property names. The nested Filter and GuestData types
 * are filled the same way from the filter and guest_data objects. Properties typed nullable accept
 * a null value for their key.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.model.Language
import com.weldetec.kahvefali.model.LocalNotification
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.live.TranslateLanguageModel
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.user.MembershipInfo
import com.google.gson.annotations.SerializedName

/**
 * isChatBotActive is an Int rather than a Boolean, so callers test the number themselves.
 * Agreements come from the agreements_new key, not agreements.
 */
data class AppConfigResponse(
        @SerializedName("reading_types")
        val readingTypes: List<ReadingType>,

        @SerializedName("fortune_types")
        val fortuneTypes: List<String>,

        @SerializedName("astro_types")
        val astroTypes: List<String>,

        @SerializedName("wellbeing_tags")
        val wellbeingTags: List<String>,

        @SerializedName("already_cached")
        val alreadyCached: Boolean,

        @SerializedName("config_update_date")
        val configUpdateDate: String,

        @SerializedName("loyalty_enabled")
        val loyaltyEnabled: Boolean?,

        @SerializedName("adjust_token")
        val adjustToken: String?,

        @SerializedName("opentok_api_key")
        val opentokApiKey: String?,

        @SerializedName("chat_message_length")
        val chatMessageLength: Int?,

        @SerializedName("membership_infos")
        val membershipInfos :List<MembershipInfo>,

        val languages: List<Language>,

        @SerializedName("local_notifications")
        val localNotifications: List<LocalNotification>,

        @SerializedName("agreements_new")
        val agreements: List<Agreement>,

        @SerializedName("guest_data")
        val guestData: GuestData?,

        val filter: Filter?,

        @SerializedName("iys_link")
        val iysLink: String?,

        val tags: List<Reader.Tag>?,

        @SerializedName("feed_categories")
        val feedCategories: List<FeedCategory>?,

        @SerializedName("wp_appointment_link")
        val whatsappAppointmentLink: String?,

        @SerializedName("translate_languages")
        val translateLanguageModels: List<TranslateLanguageModel>?,

        @SerializedName("reader_whatsapp_application_link")
        val readerWhatsappApplicationLink: String?,

        val isChatBotActive: Int?,

        @SerializedName("promotion_code_faq_link")
        val promotionCodeFrequentlyAskedQuestionsLink: String?
): ApiResponseBody() {

        // Credit limits from the filter object. maxCredit and creditStep come from max_credit and
        // credit_step. The Live-suffixed pair holds separate values read from max_credit_live and
        // credit_step_live.
        data class Filter constructor(
                @SerializedName("max_credit")
                val maxCredit: Int,

                @SerializedName("max_credit_live")
                val maxCreditLive: Int,

                @SerializedName("credit_step")
                val creditStep: Int,

                @SerializedName("credit_step_live")
                val creditStepLive: Int
        )

        // Carries a single string read from the live_message key.
        data class GuestData(
                @SerializedName("live_message")
                val liveMessage: String
        )
}
