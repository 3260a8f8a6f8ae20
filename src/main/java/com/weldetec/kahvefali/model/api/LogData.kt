/*
 * Log entry that Gson writes with snake_case keys. userId is its only optional field and defaults
 * to null.
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

data class LogData(
    @SerializedName("user_id") val userId: Int? = null,
    @SerializedName("message") val message: String,
    @SerializedName("app_lang") val appLang: String,
    @SerializedName("device") val device: Device,
    @SerializedName("app_version") val appVersion: String
)
