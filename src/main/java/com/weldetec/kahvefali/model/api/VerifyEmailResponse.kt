package com.weldetec.kahvefali.model.api

/** Whether the server accepts the e-mail address. */
data class VerifyEmailResponse(val valid: Boolean) : ApiResponseBody()
