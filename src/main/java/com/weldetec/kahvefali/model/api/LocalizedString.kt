/*
 * Holds one text in English, Turkish and Hindi, and returns the version for the app's current
 * language.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.util.AnalyticsTracker
import java.io.Serializable

data class LocalizedString(val en:String, val tr:String, val hi:String):Serializable {
    /**
     * Language codes "tr" and "hi" pick those texts. "en" and any other code fall back to the
     * English text.
     */
    fun localString(preferenceStorage : PreferenceStorage): String {
        return when(AnalyticsTracker.currentLanguage(preferenceStorage)) {
            "tr" -> tr
            "hi" -> hi
            "en" -> en
            else -> en
        }
    }
}
