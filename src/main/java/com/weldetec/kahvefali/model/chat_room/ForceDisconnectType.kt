/*
 * Wraps the single required reason string of a forced disconnect.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep

@Keep
data class ForceDisconnectType(
    val reason: String
)
