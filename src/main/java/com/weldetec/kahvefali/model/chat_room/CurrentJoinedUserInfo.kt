/*
 * Pairs a required user count with a required name for a joined user.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep

@Keep
data class CurrentJoinedUserInfo(
    val count: Int,
    val name: String,
)
