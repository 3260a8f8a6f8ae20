/*
 * Reads the language through AnalyticsTracker's rule, stores a chosen language, and applies it to
 * the default locale and the application resources.
 */
package com.weldetec.kahvefali.util

import android.content.Context
import androidx.core.os.ConfigurationCompat
import com.weldetec.kahvefali.data.PreferenceStorage
import java.util.Locale

/** The language the app is shown in. */
object LocaleHelper {
    fun getLang(preferenceStorage: PreferenceStorage): String = AnalyticsTracker.getLanguageCode(preferenceStorage)

    /** Stores [lang] and shows the app's texts in it from now on. */
    fun setLang(context: Context, preferenceStorage: PreferenceStorage, lang: String) {
        // Stored first, so getLang returns the new language even before the resources update.
        preferenceStorage.language = lang
        val locale = Locale(lang)
        // Also changes the JVM default locale, which affects number and date formatting.
        Locale.setDefault(locale)
        val resources = context.applicationContext.resources
        resources.configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
    }

    /**
     * Uses the first locale of the context's configuration and falls back to the JVM default.
     */
    fun getLocale(context: Context): Locale = ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
}
