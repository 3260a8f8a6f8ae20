/*
 * Reads the signed-in user's id from the PreferenceStorage that AppContainer holds, null when no
 * user is stored, and gets the app version from AppVersionHelper.
 */
package com.weldetec.kahvefali.util

import android.content.Context
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage

/** What the forms send about the signed-in user and the app. */
object UserInfoProvider {
    fun getUserId(context: Context): Int? = AppContainer.get().get(PreferenceStorage::class.java).user?.id

    /** The app's version, sent with the contact form. */
    fun appVersion(context: Context): String = AppVersionHelper.getVersion(context)
}
