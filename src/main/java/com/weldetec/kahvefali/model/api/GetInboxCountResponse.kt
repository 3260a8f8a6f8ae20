/*
 * Inbox counts split into chat, reading-message and other categories.
 */
package com.weldetec.kahvefali.model.api

data class GetInboxCountResponse(
    val chatCount: Int,
    val readingMessageCount: Int,
    val otherCount: Int
) : ApiResponseBody()
