/*
 * ApiResponseBody subtype whose only field is a Reader that may be null.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reader.Reader

data class NoResponseResponse(
    val reader: Reader?
) : ApiResponseBody()
