/*
 * Wraps the user's readings, parsed into a single UserReadings object.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.reading.UserReadings

data class GetUserReadingsResponse(val readings: UserReadings) : ApiResponseBody()
