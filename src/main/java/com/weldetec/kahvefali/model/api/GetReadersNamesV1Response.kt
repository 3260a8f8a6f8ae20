/*
 * Reader name search result as a list of ReaderSearchModel entries.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reader.ReaderSearchModel

data class GetReadersNamesV1Response (
    val readers: List<ReaderSearchModel>
) : ApiResponseBody()
