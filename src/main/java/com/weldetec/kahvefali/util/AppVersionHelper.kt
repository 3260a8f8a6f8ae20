/*
 * Reads the package info on every call, with no caching, and derives the name and code from it.
 */
package com.weldetec.kahvefali.util

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/** The installed app's version, from its package info. */
object AppVersionHelper {
    /**
     * Flag 0 asks the package manager for the basic package info only.
     */
    private fun packageInfo(context: Context) = context.packageManager.getPackageInfo(context.packageName, 0)

    /**
     * PackageInfoCompat returns the long version code on newer platforms and the int versionCode
     * on older ones.
     */
    fun getVersionCode(context: Context): Long = PackageInfoCompat.getLongVersionCode(packageInfo(context))

    /**
     * A missing versionName becomes an empty string.
     */
    fun getVersionName(context: Context): String = packageInfo(context).versionName.orEmpty()

    /** The name and the code, for example "1.0 (1)". */
    fun getVersion(context: Context): String = "${getVersionName(context)} (${getVersionCode(context)})"
}
