/*
 * Holds a user profile that Gson builds from JSON, with nested membership and
 * communication-permission records. Each field reads the key named in its SerializedName
 * annotation. Where an alternate name is listed, Gson also accepts that key when reading, but
 * writes only the primary name. The outer class and UserMembership implement Serializable for Java
 * serialization.
 */
package com.weldetec.kahvefali.model.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fields without a default, such as name, phone and gender, must be passed when the constructor is
 * called from Kotlin. The profilePhoto field is the only var, so it can be reassigned after the
 * object is built.
 */
data class User(
    val id: Int,
    @SerializedName("isim")
    val name: String?,
    @SerializedName("telefon")
    val phone: String?,
    @SerializedName("eposta")
    val email: String?,
    @SerializedName("adres")
    val address: String?,
    @SerializedName("dogumtarihi")
    val birthday: String?= null,
    @SerializedName("city", alternate = ["sehir"])
    val city: String?,
    @SerializedName("country", alternate = ["ulke"])
    val country: String?,
    @SerializedName("job", alternate = ["meslek"])
    val occupation: String?,
    @SerializedName("credit", alternate = ["toplam_kredi"])
    val credit: Int=0,
    @SerializedName("can_change_birthday")
    val canChangeBirthdayData: Int=0,
    @SerializedName("gender", alternate = ["cinsiyet"])
    val gender: Int?,
    @SerializedName("relationship", alternate = ["iliski"])
    val relationship: Int?,
    @SerializedName("horoscope", alternate = ["burc"])
    val sign: Int?= null,
    @SerializedName("age", alternate = ["yas"])
    val age: Int?= null,
    @SerializedName("membership")
    val userMembership: UserMembership?= null,
    @SerializedName("bildirim_kampanya")
    val notificationCampaign: Boolean = false,
    @SerializedName("bildirim_yeni_yorumcu")
    val notificationNewReader: Boolean = false,
    val iys : IYS? = null,
    @SerializedName("only_wstore")
    val onlyWstore : Boolean?,
    @SerializedName("image")
    var profilePhoto: String?,
    ):Serializable{
    /**
     * The flag is true only when the stored value is exactly 1, so a value of 0 or 2 both give
     * false.
     */
    val canChangeBirthday:Boolean
        get() = canChangeBirthdayData == 1

    /**
     * Parsed from the "membership" object, where its "id" key becomes the Membership value. The
     * three remaining-credit counts are kept separately for the bronze, silver and gold tiers.
     */
    data class UserMembership(
        @SerializedName("id")
        val membership: Membership,
        @SerializedName("disable_bonus_point_button")
        val disableBonusPointButton : Boolean?,
        val progress: Int = 0,
        @SerializedName("remaining_credits_bronze")
        val remainingCreditsBronze: Int = 0,
        @SerializedName("remaining_credits_silver")
        val remainingCreditsSilver: Int = 0,
        @SerializedName("remaining_credits_gold")
        val remainingCreditsGold: Int = 0,
        @SerializedName("expire_membership_text")
        val expireMembershipText: String?
    ):Serializable

    /**
     * Each permission flag is a nullable Boolean, so a missing key (null) can be told apart from
     * an explicit false.
     */
    data class IYS(
        @SerializedName("iys_sms")
        val iysSms: Boolean?,

        @SerializedName("iys_email")
        val iysEmail: Boolean?,

        @SerializedName("iys_whatsapp")
        val iysWhatsapp: Boolean?,

        @SerializedName("commercial_communication")
        val commercialCommunicationPermission : Boolean? = null,
    )

}
