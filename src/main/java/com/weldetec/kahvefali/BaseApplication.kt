/*
 * Creates the shared AppContainer when the app starts, then, only if the app is a MainApplication,
 * fills its service, storage and config fields.
 */
package com.weldetec.kahvefali

import android.app.Application
import com.weldetec.kahvefali.data.AppContainer

/** Builds the dependency container and fills the application's fields before its onCreate runs. */
open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContainer.init(this)
        (this as? MainApplication)?.let { AppContainer.get().inject(it) }
    }
}
