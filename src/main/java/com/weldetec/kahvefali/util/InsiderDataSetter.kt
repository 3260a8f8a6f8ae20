/*
 * Wraps the Insider SDK's current user. Each method sets attributes on that user or tags an event,
 * and setCustomAttribute returns an object that allows the calls to chain. sync reads the stored
 * user from PreferenceStorage and sends its identifiers and attributes again.
 */
package com.weldetec.kahvefali.util

import com.weldetec.kahvefali.data.PreferenceStorage
import com.useinsider.insider.Insider

/** Hands the user's data and events on to Insider. */
class InsiderDataSetter(private val preferenceStorage: PreferenceStorage) {
    /**
     * Fetched again on every access, so each call works on whichever user the SDK currently has.
     */
    private val user get() = Insider.Instance.getCurrentUser()

    fun setNewUser(isNewUser: Boolean) {
        user.setCustomAttribute("new_user", isNewUser)
    }

    fun setUserData(
        city: String?,
        country: String?,
        occupation: String?,
        isLGBTUser: Boolean,
        sign: String?,
        relationShipStatus: String?,
        isAgreeKvkk: Boolean,
        membership: String?,
        credit: Int?
    ) {
        // Every value is passed as given, null included, and the credit comes from the membership
        // and credit arguments.
        user.setCustomAttribute("city", city)
            .setCustomAttribute("country", country)
            .setCustomAttribute("occupation", occupation)
            .setCustomAttribute("lgbt", isLGBTUser)
            .setCustomAttribute("sign", sign)
            .setCustomAttribute("relationship", relationShipStatus)
            .setCustomAttribute("kvkk", isAgreeKvkk)
            .setCustomAttribute("membership", membership)
            .setCustomAttribute("credit", credit)
    }

    fun setUserIdentifiers(email: String?, phone: String?, userId: String?) {
        // Logs the user in with the three identifiers under the keys email, phone and user_id.
        user.login(mapOf("email" to email, "phone" to phone, "user_id" to userId))
    }

    fun setUserAttributes(name: String?, gender: Int?, birthday: String?, countryCode: String?) {
        user.setCustomAttribute("name", name)
            .setCustomAttribute("gender", gender)
            .setCustomAttribute("birthday", birthday)
            .setCustomAttribute("country_code", countryCode)
    }

    fun setMessagingPermissions(sms: Boolean?, email: Boolean?, whatsapp: Boolean?) {
        // Each permission may be null, and null is passed on unchanged.
        user.setCustomAttribute("sms_optin", sms)
            .setCustomAttribute("email_optin", email)
            .setCustomAttribute("whatsapp_optin", whatsapp)
    }

    fun setChatId(chatId: Int) {
        user.setCustomAttribute("chat_id", chatId)
    }

    fun clearChatId(chatId: Int) {
        // Clears the attribute only when it still holds this chat's id: clearing 12 while 15 is
        // stored changes nothing.
        if (user.attributes["chat_id"] == chatId) user.setCustomAttribute("chat_id", null)
    }

    fun sendProductType(productType: String) {
        // For example, product type gold is tagged as "product_type_gold".
        Insider.Instance.tagEvent("product_type_$productType")
    }

    fun trackSignIn() {
        Insider.Instance.tagEvent("sign_in")
    }

    fun trackSignInScreenView() {
        Insider.Instance.tagEvent("sign_in_screen_view")
    }

    /** Sends the stored user's identifiers and attributes again. */
    fun sync() {
        // Without a stored user nothing is sent.
        val stored = preferenceStorage.user ?: return
        // The numeric id is sent as text.
        setUserIdentifiers(stored.email, stored.phone, stored.id.toString())
        setUserAttributes(stored.name, stored.gender, stored.birthday, preferenceStorage.getCountryCode())
    }
}
