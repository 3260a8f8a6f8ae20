/*
 * Wraps one StatusEnabledType value as the status of messages.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep

@Keep
data class MessageStatus(val status: StatusEnabledType)
