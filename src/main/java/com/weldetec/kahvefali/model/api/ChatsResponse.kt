/*
 * Holds the list of Chat entries parsed from a chats response body.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.inbox.Chat

data class ChatsResponse(val chats: List<Chat>) : ApiResponseBody()
