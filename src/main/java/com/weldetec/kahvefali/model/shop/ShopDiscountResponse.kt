/*
 * Carries a discount result as an ApiResponseBody subclass, which Gson fills from snake_case JSON
 * keys.
 */
package com.weldetec.kahvefali.model.shop

import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.google.gson.annotations.SerializedName

data class ShopDiscountResponse(
    @SerializedName("discounted_price") val discountedPrice: String?,
    @SerializedName("discount_percent") val discountPercent: String?,
    @SerializedName("discount_package_id") val discountPackageId: Int,
    @SerializedName("code_id") val codeId: Int
) : ApiResponseBody()
