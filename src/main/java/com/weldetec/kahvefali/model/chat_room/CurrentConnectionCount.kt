/*
 * Holds a single connection count that stays null when no value is given.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep

@Keep
data class CurrentConnectionCount(
    val count: Int? = null,
)
