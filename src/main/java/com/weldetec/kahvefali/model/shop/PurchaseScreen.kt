/*
 * Holds one screen's display data, which Gson fills from JSON and maps snake_case keys to fields
 * through SerializedName.
 */
package com.weldetec.kahvefali.model.shop

import com.weldetec.kahvefali.model.user.Membership
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PurchaseScreen(
    val type: Int,
    val title: String?,
    val description: String?,
    @SerializedName("purchased_description") val purchasedDescription: String?,
    val image: String?,
    val membership: Membership?,
    @SerializedName("next_membership") val nextMembership: Membership?,
    val progress: Int?,
    @SerializedName("purchased_credit") val purchasedCredit: String?,
    @SerializedName("purchased_credit_gift_percentage") val purchasedCreditGiftPercentage: String?
) : Serializable
