/*
 * Reply giving the user's credit count, last purchase and membership.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.user.Membership
import com.google.gson.annotations.SerializedName

/**
 * Membership is read from JSON key category_id, and lastPurchase from last_purchase; all three
 * fields are non-null.
 */
data class UserCreditResponse(
    val credit: Int,
    @SerializedName("last_purchase")
    val lastPurchase: LastPurchase,
    @SerializedName("category_id")
    val membership: Membership //user membership category info
) : ApiResponseBody()
