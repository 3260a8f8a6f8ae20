/*
 * Holds a nullable Type and ApiResponseBody result, both defaulting to null.
 */
package com.weldetec.kahvefali.model.reading

import com.weldetec.kahvefali.model.api.ApiResponseBody

data class SocketApiResponse(
    val type: Type? = null,
    val result: ApiResponseBody? = null
)
