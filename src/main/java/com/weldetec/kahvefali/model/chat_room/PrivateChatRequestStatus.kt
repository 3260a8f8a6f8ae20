/*
 * Wraps one StatusEnabledType value as the status of private chat requests.
 */
package com.weldetec.kahvefali.model.chat_room

import androidx.annotation.Keep

@Keep
data class PrivateChatRequestStatus(val status: StatusEnabledType)
