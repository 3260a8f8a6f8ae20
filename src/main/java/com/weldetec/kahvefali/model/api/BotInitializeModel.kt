/*
 * Bot setup response read by Gson, with @SerializedName mapping snake_case JSON keys onto
 * camelCase properties.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.bot.BotMessage
import com.google.gson.annotations.SerializedName

/**
 * Only messages is nullable, with a default of null.
 */
data class BotInitializeModel(
    @SerializedName("share_url")
    val shareUrl: String,

    @SerializedName("bot_info")
    val botInfo: BotInfoModel,

    val messages: List<BotMessage>? = null,

    @SerializedName("share_url_title")
    val shareUrlTitle: String

) : ApiResponseBody()
