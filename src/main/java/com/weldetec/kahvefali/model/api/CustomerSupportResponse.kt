/*
 * Parsed reply with reader status, reader id and inbox count; only status is reassignable.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reader.ReaderStatusType

data class CustomerSupportResponse(
    var status: ReaderStatusType,
    val readerId: Int,
    val inboxCount: Int
) : ApiResponseBody()
