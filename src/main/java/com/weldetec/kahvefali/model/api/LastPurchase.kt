/*
 * Describes a purchase: the credit granted, the price and currency, and its product_id.
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

data class LastPurchase(
    val credit: Int,
    val price: Double,
    val currency: String,
    @SerializedName("product_id")
    val productId: String
)
