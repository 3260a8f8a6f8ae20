/*
 * Gson-mapped discount settings: a state read from the JSON key "durum", a counter and an optional
 * banner.
 */
package com.weldetec.kahvefali.model.reading

import com.weldetec.kahvefali.model.api.LocalizedString
import com.google.gson.annotations.SerializedName

data class DiscountSchedule(
    @SerializedName("durum") val state: Int,
    val counter: Int,
    val banner: LocalizedString?
)
