/*
 * Wraps the terms-and-conditions text returned by the API as one string.
 */
package com.weldetec.kahvefali.model.api

data class GetTermsConditionsResponse(
    val content: String
) : ApiResponseBody()
