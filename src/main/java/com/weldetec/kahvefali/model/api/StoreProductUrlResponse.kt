/*
 * Reply carrying the single required URL string for a store product.
 */
package com.weldetec.kahvefali.model.api

data class StoreProductUrlResponse(
    val url: String
) : ApiResponseBody()
