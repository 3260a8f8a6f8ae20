/*
 * Gson model of one country; the JSON key "dial_code" fills dialCode.
 */
package com.weldetec.kahvefali.model

import com.google.gson.annotations.SerializedName

data class CountryCode (
    val code: String,
    val name: String,
    @SerializedName("dial_code")
    val dialCode: String
)
