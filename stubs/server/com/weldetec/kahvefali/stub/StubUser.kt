package com.weldetec.kahvefali.stub

import com.google.gson.JsonObject
import java.time.LocalDateTime

/** A user of the stub server, with the credit movements recorded on the account. */
class StubUser(val id: Int, var email: String?, var password: String?, var name: String?) {
    var token: String? = null
    var phone: String? = null
    var credit: Int = 0
    var gender: Int? = null
    var birthday: String? = null
    var city: String? = null
    var country: String? = null
    var occupation: String? = null
    var relationship: Int? = null
    var sign: Int? = null
    var membership: Int = 1
    /** Buys only through the web store. */
    var onlyWebStore = false
    var notificationCampaign = true
    var notificationNewReader = true
    var iysSms: Boolean? = null
    var iysEmail: Boolean? = null
    var iysWhatsapp: Boolean? = null
    /** Whether the user accepted commercial messages (asked by the chat bot). */
    var commercialCommunication: Boolean? = null
    var image: String? = null
    val creditHistory = mutableListOf<CreditMovement>()

    /** Adds (or, when negative, takes) credits and records the movement. */
    fun changeCredit(amount: Int, description: String) {
        credit += amount
        creditHistory += CreditMovement(amount, description, credit)
    }

    /** The user as the app's User model reads it. */
    fun toJson(): JsonObject = JsonObject().apply {
        addProperty("id", id)
        addProperty("isim", name)
        addProperty("telefon", phone)
        addProperty("eposta", email)
        addProperty("dogumtarihi", birthday)
        // The birth date may be given once.
        addProperty("can_change_birthday", if (birthday == null) 1 else 0)
        addProperty("city", city)
        addProperty("country", country)
        addProperty("job", occupation)
        addProperty("credit", credit)
        addProperty("gender", gender)
        addProperty("relationship", relationship)
        addProperty("horoscope", sign)
        add("membership", JsonObject().apply { addProperty("id", membership.toString()) })
        addProperty("bildirim_kampanya", notificationCampaign)
        addProperty("bildirim_yeni_yorumcu", notificationNewReader)
        add("iys", JsonObject().apply {
            addProperty("iys_sms", iysSms)
            addProperty("iys_email", iysEmail)
            addProperty("iys_whatsapp", iysWhatsapp)
            addProperty("commercial_communication", commercialCommunication)
        })
        addProperty("image", image)
        addProperty("only_wstore", onlyWebStore)
    }
}

data class CreditMovement(val amount: Int, val description: String, val balance: Int, val time: LocalDateTime = LocalDateTime.now())
