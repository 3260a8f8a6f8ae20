/*
 * Holds one purchasable credit package as parsed from JSON by Gson, where SerializedName maps
 * snake_case keys onto the fields. It also splits the remaining_time minute count into zero-padded
 * day, hour and minute strings.
 */
package com.weldetec.kahvefali.model.shop

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because the class is Serializable, every field type must stay serializable for whole-object
 * writes to succeed.
 */
data class StoreProduct(
    @SerializedName("package_id")
    var packageId: Int,
    @SerializedName("product_id")
    val sku: String,
    val credit: Int,
    @SerializedName("discounted_price")
    var discountPrice: String?,
    @SerializedName("discounted_package_product_id")
    val discountedPackageProductId: String?,
    var price: String,
    val text: String?,
    @SerializedName("discount_text")
    val discountText: String?,
    @SerializedName("code_enabled")
    val codeEnabled: Boolean,
    var priceText: String,
    var isSelected: Boolean = false,
    var code: Int? = null,
    @SerializedName("package_label")
    var packageLabel: String? = null,
    @SerializedName("remaining_time")
    val remainingTime: Int? = null,
    var sidePrice: String? = null,
    var sideDiscountPrice: String? = null,
    var sidePriceText: String? = null,
): Serializable {
    // remainingTime is in minutes: 1440 per day, 60 per hour
    fun getRemainingDays() = String.format("%02d", (remainingTime?.div(1440)))
    /**
     * Hours come from the minutes left after whole days are removed, so 1530 leaves 90, which
     * gives "01".
     */
    fun getRemainingHours() = String.format("%02d", remainingTime?.rem(1440)?.div(60))
    /**
     * Minutes are what remains after days and hours, so 1530 gives "30".
     */
    fun getRemainingMinutes() = String.format("%02d", remainingTime?.rem(1440)?.rem(60))
}
