/*
 * Version one inbox result holding a non-nullable list of InboxItem entries.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.inbox.InboxItem

data class GetInboxItemsV1Response(
    val inboxItems: List<InboxItem>
) : ApiResponseBody()
