/*
 * Gson maps the JSON settings for a live chat tag pop-up onto this class: an enabled flag, an
 * interval, and one content block each under the keys "tr", "en" and "hi".
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a JSON key that is missing leaves its field
 * null. liveChatTagPopUp has no annotation and maps to its own name.
 */
data class LiveChatTagPopUpResponse(
    @SerializedName("is_enabled")
    var isEnabled: Boolean? = null,
    var interval: Int? = null,
    @SerializedName("tr")
    var liveChatTagPopUpLanguageResponseTurkish: LiveChatTagPopUpLanguageResponse? = null,
    @SerializedName("en")
    var liveChatTagPopUpLanguageResponseEnglish: LiveChatTagPopUpLanguageResponse? = null,
    @SerializedName("hi")
    var liveChatTagPopUpLanguageResponseIndian: LiveChatTagPopUpLanguageResponse? = null,
    var liveChatTagPopUp: LiveChatTagPopUpLanguageResponse? = null
)
