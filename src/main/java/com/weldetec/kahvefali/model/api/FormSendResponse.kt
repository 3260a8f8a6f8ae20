/*
 * Form submission result giving credit spent and reading type, read from snake_case JSON keys.
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

data class FormSendResponse(
    @SerializedName("spent_credit") val spentCredit: Int,
    @SerializedName("reading_type") val readingType: String
) : ApiResponseBody()
