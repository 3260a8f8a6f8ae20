/*
 * Carries a single integer total parsed from an API response body.
 */
package com.weldetec.kahvefali.model.api

data class InCodeResponse(
    val total: Int
) : ApiResponseBody()
