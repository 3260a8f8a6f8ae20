// Stand-in for the Insider SDK (com.useinsider:insider), which the Maven registry does not serve.
// Only the members that the app calls; what the SDK would send to Insider's service is kept here in
// memory instead.
package com.useinsider.insider

import android.app.Application
import android.content.Context
import com.google.firebase.messaging.RemoteMessage

class Insider private constructor() {
    var partnerName: String? = null
        private set
    var splashActivity: Class<*>? = null
        private set
    private var currentUser = InsiderUser()
    /** The events tagged so far, by name. */
    val events = mutableListOf<String>()
    /** The push messages handed on to Insider. */
    val handledMessages = mutableListOf<RemoteMessage>()

    fun init(application: Application, partnerName: String) {
        // The application is ignored; only the partner name is kept.
        this.partnerName = partnerName
    }

    fun setSplashActivity(activity: Class<*>) {
        splashActivity = activity
    }

    fun getCurrentUser(): InsiderUser = currentUser

    fun signUpConfirmation() {
        events += "sign_up_confirmation"
    }

    fun tagEvent(name: String) {
        events += name
    }

    fun handleFCMNotification(context: Context, remoteMessage: RemoteMessage) {
        // Only records the message; Insider's SDK would show the notification.
        handledMessages += remoteMessage
    }

    companion object {
        @JvmField
        val Instance = Insider()
    }
}

/** The user's identifiers and attributes as Insider would hold them. */
class InsiderUser {
    val attributes = mutableMapOf<String, Any?>()
    var identifiers: Map<String, String?> = emptyMap()
        private set

    fun setCustomAttribute(key: String, value: Any?): InsiderUser = apply { attributes[key] = value }

    fun login(identifiers: Map<String, String?>): InsiderUser = apply { this.identifiers = identifiers }

    fun logout() {
        identifiers = emptyMap()
        attributes.clear()
    }
}
