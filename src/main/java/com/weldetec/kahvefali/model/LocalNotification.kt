/*
 * Gson model of a scheduled notification; JSON key "deep_link" fills deepLink.
 */
package com.weldetec.kahvefali.model

import com.google.gson.annotations.SerializedName

data class LocalNotification(
    val id: Int,
    val time: String,
    val day: Int,
    val message: String,
    @SerializedName("deep_link")
    val deepLink: String
)
