package com.weldetec.kahvefali.model.api

/** The answer to a sent reading: its result code beside the message. */
data class SendReadingResponse(val code: Int) : ApiResponseBody()
