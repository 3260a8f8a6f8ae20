/*
 * Stores everything in one private SharedPreferences file: plain values under fixed keys, and
 * objects as JSON through the app's Gson via read and write. Writes go through the edit extension,
 * which applies them to memory at once and to disk in the background. The user property is
 * mirrored into a LiveData so screens follow sign-in and sign-out, and clearSession posts null to
 * it as well. Being @Singleton, it is built once by AppContainer.
 */
package com.weldetec.kahvefali.data

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weldetec.kahvefali.model.api.AppConfigResponse
import com.weldetec.kahvefali.model.shop.FailedPurchase
import com.weldetec.kahvefali.model.user.User
import com.google.gson.Gson
import java.util.Locale
import javax.inject.Singleton

/** What the app keeps between launches: the session, the user, the config and the user's choices. */
@Singleton
open class PreferenceStorage(context: Context, private val gson: Gson) {
    /**
     * The file name and key strings must stay as they are, or values already saved on devices are
     * no longer found.
     */
    private val prefs = context.getSharedPreferences("binnaz_preferences", Context.MODE_PRIVATE)

    /**
     * A missing key gives null; stored text that Gson cannot parse into the type, such as a
     * truncated JSON object, also gives null instead of throwing.
     */
    private fun <T> read(key: String, type: Class<T>): T? =
        prefs.getString(key, null)?.let { json ->
            try {
                gson.fromJson(json, type)
            } catch (e: RuntimeException) {
                null
            }
        }

    /**
     * A null value becomes putString(key, null), which SharedPreferences treats as removing the
     * key.
     */
    private fun write(key: String, value: Any?) = prefs.edit { putString(key, value?.let { gson.toJson(it) }) }

    /**
     * Read as plain text, not JSON: the token is stored as a raw string, unlike the user or the
     * config.
     */
    fun getUserToken(): String? = prefs.getString(KEY_TOKEN, null)

    /** Storing a token also records that the user has signed in on this device. */
    fun saveUserToken(token: String?) = prefs.edit {
        // A null token removes the stored one; the signed-in-before flag is only ever set, never
        // cleared, in this class.
        putString(KEY_TOKEN, token)
        if (token != null) putBoolean(KEY_SIGNED_IN_BEFORE, true)
    }

    /**
     * False until a non-null token has been saved on this device.
     */
    fun hasSignedInBefore(): Boolean = prefs.getBoolean(KEY_SIGNED_IN_BEFORE, false)

    /** The signed-in user as the server last sent it, or null when signed out. */
    var user: User?
        get() = read(KEY_USER, User::class.java)
        set(value) {
            // Written before posting, so an observer that reads user on delivery sees the new
            // value.
            write(KEY_USER, value)
            // postValue lets the setter run on any thread; several quick sets may reach observers
            // as only the last value.
            userLive.postValue(value)
        }

    /** The stored user, following every change. */
    val observableUser: LiveData<User?> get() = userLive

    /**
     * Lazy, so the first read of observableUser, or the first set, loads the stored user as the
     * starting value.
     */
    private val userLive by lazy { MutableLiveData(user) }

    fun saveUser(user: User?) {
        this.user = user
    }

    /**
     * Null when no config was stored or the stored one no longer parses.
     */
    fun readAppConfig(): AppConfigResponse? = read(KEY_APP_CONFIG, AppConfigResponse::class.java)

    fun writeAppConfig(config: AppConfigResponse) = write(KEY_APP_CONFIG, config)

    var savedDeepLink: String?
        get() = prefs.getString(KEY_DEEP_LINK, null)
        set(value) = prefs.edit { putString(KEY_DEEP_LINK, value) }

    fun saveDeepLink(deepLink: String) {
        savedDeepLink = deepLink
    }

    /** The app language: the chosen one, else the device's. */
    var language: String?
        get() = prefs.getString(KEY_LANGUAGE, null) ?: Locale.getDefault().language
        set(value) = prefs.edit { putString(KEY_LANGUAGE, value) }

    /**
     * Falls back to the device locale's country when no code is stored.
     */
    fun getCountryCode(): String? = prefs.getString(KEY_COUNTRY_CODE, null) ?: Locale.getDefault().country

    var lastReaderName: String?
        get() = prefs.getString(KEY_LAST_READER_NAME, null)
        set(value) = prefs.edit { putString(KEY_LAST_READER_NAME, value) }

    var filterResetDone: Boolean
        get() = prefs.getBoolean(KEY_FILTER_RESET_DONE, false)
        set(value) = prefs.edit { putBoolean(KEY_FILTER_RESET_DONE, value) }

    /** Ids of the local notifications already shown. */
    var notificationIds: Array<Int>?
        get() = read(KEY_NOTIFICATION_IDS, Array<Int>::class.java)
        set(value) = write(KEY_NOTIFICATION_IDS, value)

    fun setRealmSessionId(sessionId: String?) = prefs.edit { putString(KEY_REALM_SESSION_ID, sessionId) }

    fun setLastLiveUrl(url: String) = prefs.edit { putString(KEY_LAST_LIVE_URL, url) }

    /**
     * A null id removes the stored one.
     */
    fun setAdvertisingId(id: String?) = prefs.edit { putString(KEY_ADVERTISING_ID, id) }

    fun getAdvertisingId(): String? = prefs.getString(KEY_ADVERTISING_ID, null)

    /** A purchase that the server did not verify yet, as JSON; null when there is none. */
    fun getSavedPurchase(): String? = prefs.getString(KEY_SAVED_PURCHASE, null)

    /**
     * Passing null removes the saved purchase, as clearSession also does.
     */
    fun savePurchase(purchaseJson: String?) = prefs.edit { putString(KEY_SAVED_PURCHASE, purchaseJson) }

    /** Purchases whose verification on the server failed, to be sent again. */
    var failedPurchases: List<FailedPurchase>
        get() = read(KEY_FAILED_PURCHASES, Array<FailedPurchase>::class.java)?.toList().orEmpty()
        set(value) = write(KEY_FAILED_PURCHASES, value)

    /** When the welcome pack was last offered (ms); 0 when it may be offered now. */
    var welcomePackShownAt: Long
        get() = prefs.getLong(KEY_WELCOME_PACK_SHOWN_AT, 0)
        set(value) = prefs.edit { putLong(KEY_WELCOME_PACK_SHOWN_AT, value) }

    /** Whether the welcome pack was offered since the app's launch or the last sign-in. */
    var welcomePackShown: Boolean
        get() = prefs.getBoolean(KEY_WELCOME_PACK_SHOWN, false)
        set(value) = prefs.edit { putBoolean(KEY_WELCOME_PACK_SHOWN, value) }

    /** Lines of the live-reading notifications, kept per deep link. */
    fun addLiveMessage(deepLink: String, message: String) =
        write(KEY_LIVE_MESSAGES + deepLink, getLiveMessages(deepLink)?.toList().orEmpty() + message)

    /**
     * Each deep link has its own key, the prefix plus the link; addLiveMessage reads this array,
     * appends, and writes it back, so ["a"] plus "b" becomes ["a","b"].
     */
    fun getLiveMessages(deepLink: String): Array<String>? = read(KEY_LIVE_MESSAGES + deepLink, Array<String>::class.java)

    /**
     * Reads the current count and stores one more, so the first launch turns 0 into 1.
     */
    fun onAppLaunch() = prefs.edit { putInt(KEY_LAUNCH_COUNT, getLaunchCount() + 1) }

    fun getLaunchCount(): Int = prefs.getInt(KEY_LAUNCH_COUNT, 0)

    /** Marks the session as active now. */
    fun refreshSession() = prefs.edit { putLong(KEY_SESSION_TIME, System.currentTimeMillis()) }

    /**
     * 0 when refreshSession was never called.
     */
    fun getSessionTime(): Long = prefs.getLong(KEY_SESSION_TIME, 0)

    /**
     * Once set, nothing in this class clears it, and clearSession leaves it too.
     */
    fun isFirstOpenSaved(): Boolean = prefs.getBoolean(KEY_FIRST_OPEN_SAVED, false)

    fun setFirstOpenSaved() = prefs.edit { putBoolean(KEY_FIRST_OPEN_SAVED, true) }

    /** The device's push token, as Firebase last gave it. */
    var pushToken: String?
        get() = prefs.getString(KEY_PUSH_TOKEN, null)
        set(value) = prefs.edit { putString(KEY_PUSH_TOKEN, value) }

    var isRated: Boolean
        get() = prefs.getBoolean(KEY_RATED, false)
        set(value) = prefs.edit { putBoolean(KEY_RATED, value) }

    /** Set when the user finished a reading, so the rate dialog may be offered. */
    var ratePending: Boolean
        get() = prefs.getBoolean(KEY_RATE_PENDING, false)
        set(value) = prefs.edit { putBoolean(KEY_RATE_PENDING, value) }

    /** How many chats and readings the user had seen in the inbox. */
    var chatsInboxSeenCount: Int
        get() = prefs.getInt(KEY_CHATS_SEEN, 0)
        set(value) = prefs.edit { putInt(KEY_CHATS_SEEN, value) }

    var readingsInboxSeenCount: Int
        get() = prefs.getInt(KEY_READINGS_SEEN, 0)
        set(value) = prefs.edit { putInt(KEY_READINGS_SEEN, value) }

    /** When the video campaign was last shown, in milliseconds. */
    var videoCampaignShownAt: Long
        get() = prefs.getLong(KEY_VIDEO_SHOWN_AT, 0)
        set(value) = prefs.edit { putLong(KEY_VIDEO_SHOWN_AT, value) }

    /** Whether the consent for translating a live chat was shown. */
    var translationConsentShown: Boolean
        get() = prefs.getBoolean(KEY_TRANSLATION_CONSENT, false)
        set(value) = prefs.edit { putBoolean(KEY_TRANSLATION_CONSENT, value) }

    /** Whether the photo screen asked for the camera or gallery permission before. */
    fun isPermissionRequested(): Boolean = prefs.getBoolean(KEY_PERMISSION_REQUESTED, false)

    fun setPermissionRequested(requested: Boolean) = prefs.edit { putBoolean(KEY_PERMISSION_REQUESTED, requested) }

    /**
     * Reads the same flag as isPermissionRequested; there is no separate gallery record.
     */
    val isGalleryPermissionRequested: Boolean get() = isPermissionRequested()

    /** Whether the dialog pointing to the settings was shown for a refused permission. */
    fun setShowPermissionDialog(shown: Boolean) = prefs.edit { putBoolean(KEY_PERMISSION_DIALOG_SHOWN, shown) }

    /** Signs the user out on this device; what the app learned about the device stays. */
    fun clearSession() = prefs.edit {
        // Only the token, user and saved purchase go; the signed-in-before flag, language,
        // counters and failed purchases stay. Removing the user key bypasses the user setter,
        // which is why the LiveData gets its null separately.
        remove(KEY_TOKEN)
        remove(KEY_USER)
        remove(KEY_SAVED_PURCHASE)
    }.also { userLive.postValue(null) }

    /**
     * KEY_LIVE_MESSAGES is a prefix joined with a deep link, not a whole key.
     */
    private companion object {
        const val KEY_TOKEN = "user_token"
        const val KEY_SIGNED_IN_BEFORE = "signed_in_before"
        const val KEY_USER = "user"
        const val KEY_APP_CONFIG = "app_config"
        const val KEY_DEEP_LINK = "deep_link"
        const val KEY_LANGUAGE = "language"
        const val KEY_COUNTRY_CODE = "country_code"
        const val KEY_LAST_READER_NAME = "last_reader_name"
        const val KEY_FILTER_RESET_DONE = "filter_reset_done"
        const val KEY_NOTIFICATION_IDS = "notification_ids"
        const val KEY_REALM_SESSION_ID = "realm_session_id"
        const val KEY_LAST_LIVE_URL = "last_live_url"
        const val KEY_ADVERTISING_ID = "advertising_id"
        const val KEY_SAVED_PURCHASE = "saved_purchase"
        const val KEY_FAILED_PURCHASES = "failed_purchases"
        const val KEY_WELCOME_PACK_SHOWN_AT = "welcome_pack_shown_at"
        const val KEY_WELCOME_PACK_SHOWN = "welcome_pack_shown"
        const val KEY_LIVE_MESSAGES = "live_messages_"
        const val KEY_LAUNCH_COUNT = "launch_count"
        const val KEY_SESSION_TIME = "session_time"
        const val KEY_FIRST_OPEN_SAVED = "first_open_saved"
        const val KEY_PUSH_TOKEN = "push_token"
        const val KEY_RATED = "rated"
        const val KEY_RATE_PENDING = "rate_pending"
        const val KEY_CHATS_SEEN = "chats_inbox_seen"
        const val KEY_READINGS_SEEN = "readings_inbox_seen"
        const val KEY_VIDEO_SHOWN_AT = "video_campaign_shown_at"
        const val KEY_TRANSLATION_CONSENT = "translation_consent_shown"
        const val KEY_PERMISSION_REQUESTED = "permission_requested"
        const val KEY_PERMISSION_DIALOG_SHOWN = "permission_dialog_shown"
    }
}
