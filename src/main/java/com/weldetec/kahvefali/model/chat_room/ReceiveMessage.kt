/*
 * Incoming chat message with text, sender name and session ID; the profile photo is nullable and
 * stays mutable.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep

@Keep
data class ReceiveMessage(
    val text: String,
    val name: String,
    val sessionID: String,
    var userProfilePhoto: String?
)
