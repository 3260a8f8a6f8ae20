/*
 * triggerEvent ignores its name and never shows a campaign.
 */
package com.google.firebase.inappmessaging

/**
 * Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging is not
 * served here). Its campaigns live in the Firebase console, which this machine cannot reach, so
 * there are none and a triggered event shows nothing. Only the members that the app calls.
 */
class FirebaseInAppMessaging private constructor() {
    /** Shows the campaigns that [eventName] triggers: none are set up. */
    fun triggerEvent(eventName: String) = Unit

    companion object {
        private val instance = FirebaseInAppMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
