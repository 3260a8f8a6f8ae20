/*
 * Sends the device's push token to the server and keeps a copy in PreferenceStorage. update gets
 * the token from Firebase when an app is initialized, else it reuses the stored one. updateToken
 * always stores first and then launches the send on the external scope.
 */
package com.weldetec.kahvefali.fcm

import android.content.Context
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.user.UpdatePushTokenUseCase
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Keeps the server's copy of this device's push token current. */
class TokenUpdater(
    private val context: Context,
    private val preferenceStorage: PreferenceStorage,
    private val updatePushTokenUseCase: UpdatePushTokenUseCase,
    private val externalScope: CoroutineScope
) {
    /** Sends the token Firebase holds now; without Firebase set up, the one stored. */
    fun update() {
        // No initialized FirebaseApp means FirebaseMessaging cannot be used, so only a token
        // stored earlier can be resent; with none stored, nothing is sent.
        if (FirebaseApp.getApps(context).isEmpty()) {
            preferenceStorage.pushToken?.let(::updateToken)
        } else {
            // The token arrives asynchronously. A failed fetch calls no listener, so nothing is
            // stored or sent.
            FirebaseMessaging.getInstance().token.addOnSuccessListener(::updateToken)
        }
    }

    /** Stores a new token and sends it. */
    fun updateToken(token: String) {
        preferenceStorage.pushToken = token
        // The token is not passed to the use case; it has already been stored on the line above.
        externalScope.launch { updatePushTokenUseCase(Unit) }
    }
}
