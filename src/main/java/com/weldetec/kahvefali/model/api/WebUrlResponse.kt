/*
 * Reply carrying one required link string as an API response body.
 */
package com.weldetec.kahvefali.model.api

data class WebUrlResponse(
    val link: String
) : ApiResponseBody()
