/*
 * Kinds of outgoing monetization action; Gson writes START as "1", FINISH as "2".
 */
package com.weldetec.kahvefali.model.bot

import com.google.gson.annotations.SerializedName

enum class BotMonetizationSentType{
    @SerializedName("1")
    START, @SerializedName("2")
    FINISH
}
