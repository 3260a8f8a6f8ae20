/*
 * Injects this service's fields from AppContainer right after super.onCreate, before any message
 * or token callback can run.
 */
package com.weldetec.kahvefali.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.weldetec.kahvefali.data.AppContainer

/** Firebase's messaging service with the app's fields injected from its container. */
abstract class BaseMessagingService : FirebaseMessagingService() {
    override fun onCreate() {
        super.onCreate()
        AppContainer.get().inject(this)
    }
}
