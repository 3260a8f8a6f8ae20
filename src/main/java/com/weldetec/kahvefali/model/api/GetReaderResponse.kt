/*
 * Single-reader result wrapping one Reader as an ApiResponseBody.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reader.Reader

data class GetReaderResponse(

    val reader: Reader

) : ApiResponseBody()
