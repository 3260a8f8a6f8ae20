/*
 * Holds the texts for a live-chat tag pop-up. Every field defaults to null, so Kotlin also
 * generates a no-argument constructor.
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

data class LiveChatTagPopUpLanguageResponse(
    var title: String? = null,
    var description: String? = null,
    @SerializedName("button_text") var buttonText: String? = null,
    @SerializedName("tag_name") var tagName: String? = null,
)
