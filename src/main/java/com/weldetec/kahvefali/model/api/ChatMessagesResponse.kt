/*
 * Wraps a chat message list that may itself be null.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reading.SignalData

data class ChatMessagesResponse(val messages: List<SignalData>?) : ApiResponseBody()
