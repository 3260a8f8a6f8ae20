/*
 * Sets AppCompat's process-wide default night mode, so activities created after the call use the
 * non-night resources.
 */
package com.weldetec.kahvefali.util

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.weldetec.kahvefali.data.PreferenceStorage

/** The app has one light theme, whatever the device's night mode. */
object ThemeApplier {
    fun apply(application: Application, preferenceStorage: PreferenceStorage) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }
}
