/*
 * Carries the user's credit history from the "credithistory" JSON key; the list is null when that
 * key is absent.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.profile.CreditHistory
import com.google.gson.annotations.SerializedName

data class GetUserCreditHistoryResponse(
    @SerializedName("credithistory")
    val creditHistory: List<CreditHistory>?
) : ApiResponseBody()
