/*
 * Version two inbox result whose items are ReadingInboxItem and whose list may be null.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.inbox.ReadingInboxItem

data class GetInboxItemsV2Response(
    val inboxItems: List<ReadingInboxItem>?
) : ApiResponseBody()
