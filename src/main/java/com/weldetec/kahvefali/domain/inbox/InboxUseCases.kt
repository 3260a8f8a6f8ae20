/*
 * Wraps the inbox endpoints as use cases that each run one request through the shared ServerCall
 * and yield a Result. The item lists come in two versions: V1 pages by a numeric type, and V2
 * pages by an optional reading type sent under its server name. Only the count call reshapes its
 * response, into InboxCount. The others hand the response on unchanged.
 */
package com.weldetec.kahvefali.domain.inbox

import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.reading.ServerCall
import com.weldetec.kahvefali.domain.reading.map
import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.weldetec.kahvefali.model.api.GetInboxItemsV1Response
import com.weldetec.kahvefali.model.api.GetInboxItemsV2Response
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey

/** A page (from 0) of the inbox items of one type (2: notifications). */
data class GetInboxItemsParams(val type: Int, val page: Int)

class GetInboxItemsV1UseCase(private val server: ServerCall) : UseCase<GetInboxItemsParams, GetInboxItemsV1Response>() {
    override suspend fun execute(parameters: GetInboxItemsParams) = server { getInboxItems(parameters.type, parameters.page) }
}

/** A page (from 0) of the readings inbox, of one reading type or, when null, of all. */
data class InboxPageRequest(val page: Int, val type: ReadingTypeKey?)

class GetInboxItemsV2UseCase(private val server: ServerCall) : UseCase<InboxPageRequest, GetInboxItemsV2Response>() {
    override suspend fun execute(parameters: InboxPageRequest) =
        server { getInboxItemsV2(parameters.page, parameters.type?.let { ReadingTypeKey.getServerName(it) }) }
}

/** The inbox's counts: chats with unread messages and readings not seen yet. */
data class InboxCount(val chatsCount: Int, val readingsCount: Int)

class GetInboxCountUseCase(private val server: ServerCall) : UseCase<Unit, InboxCount>() {
    override suspend fun execute(parameters: Unit) =
        server { getInboxCount() }.map { InboxCount(it.chatCount, it.readingMessageCount) }
}

/** Marks the user's notifications read. */
class ReadNotificationUseCase(private val server: ServerCall) : UseCase<Unit, ApiResponseBody>() {
    override suspend fun execute(parameters: Unit) = server { readNotifications() }
}
