/*
 * The class is open so that hasNetworkConnection can be overridden, for example by test doubles.
 */
package com.weldetec.kahvefali.util

import android.content.Context
import android.net.ConnectivityManager

/** Tells whether the device is connected to a network. */
open class NetworkUtils(private val context: Context) {
    @Suppress("DEPRECATION")
    open fun hasNetworkConnection(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Uses the deprecated active-network info; no active network gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
