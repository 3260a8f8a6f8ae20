/*
 * Response whose only payload is a SignalData object under the data key.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reading.SignalData

data class EndLiveReadingResponse(
    val data: SignalData
) : ApiResponseBody()
