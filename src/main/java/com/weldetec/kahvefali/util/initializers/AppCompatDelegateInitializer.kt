/*
 * Turns on AppCompat's loading of vector drawables from resources at app startup. androidx.startup
 * calls create, which forwards to initialize, and no other initializer must run first.
 */
package com.weldetec.kahvefali.util.initializers

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.startup.Initializer

class AppCompatDelegateInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        initialize(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun initialize(context: Context) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
