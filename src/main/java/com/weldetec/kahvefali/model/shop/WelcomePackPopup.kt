/*
 * Gson model for a welcome-pack popup setting that points to a store product id.
 */
package com.weldetec.kahvefali.model.shop

import com.google.gson.annotations.SerializedName

data class WelcomePackPopup(
    val interval: Int,
    @SerializedName("product_id")
    val productId: String,
    val enabled: Boolean
)
