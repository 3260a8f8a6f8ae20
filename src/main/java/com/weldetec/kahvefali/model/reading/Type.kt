/*
 * serverName repeats the SerializedName value, so the same wire name is available outside Gson.
 */
package com.weldetec.kahvefali.model.reading

import com.google.gson.annotations.SerializedName

enum class Type(val serverName: String) {
    @SerializedName("removeLiveMessages")
    REMOVE_LIVE_MESSAGES("removeLiveMessages"),
    @SerializedName("rateLivechat")
    RATE_LIVE_CHAT("rateLivechat")
}
