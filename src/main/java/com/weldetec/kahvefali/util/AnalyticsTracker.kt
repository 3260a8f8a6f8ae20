/*
 * Every method works out the app language through getLanguageCode and writes a debug log through
 * Timber; nothing leaves the device. Any stored language other than "tr" or "hi", including null,
 * is treated as "en".
 */
package com.weldetec.kahvefali.util

import android.app.Activity
import android.content.Context
import com.weldetec.kahvefali.data.PreferenceStorage
import timber.log.Timber

/**
 * Screen and language tracking. The analytics service itself is not part of this build: what would
 * be sent is logged.
 */
object AnalyticsTracker {
    /** The language the app shows: "tr", "hi" or "en". */
    fun getLanguageCode(preferenceStorage: PreferenceStorage): String =
        when (val language = preferenceStorage.language) {
            "tr", "hi" -> language
            else -> "en"
        }

    /**
     * Gives the same result as getLanguageCode, for example "en" for a stored "de".
     */
    fun currentLanguage(preferenceStorage: PreferenceStorage): String = getLanguageCode(preferenceStorage)

    fun setup(context: Context, preferenceStorage: PreferenceStorage) {
        // Only the context's class name and the language are logged.
        Timber.d("Tracking %s in language %s", context.javaClass.simpleName, getLanguageCode(preferenceStorage))
    }

    fun stopTracking(activity: Activity, screenName: String?) {
        // A null screen name is logged as "null".
        Timber.d("Screen %s left (%s)", screenName, activity.javaClass.simpleName)
    }

    fun trackDestroy(activity: Activity, preferenceStorage: PreferenceStorage) {
        // Logs the activity's class name together with the language at destruction.
        Timber.d("%s destroyed in language %s", activity.javaClass.simpleName, getLanguageCode(preferenceStorage))
    }
}
