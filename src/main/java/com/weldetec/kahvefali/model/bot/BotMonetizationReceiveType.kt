/*
 * Kinds of incoming monetization action, read from JSON codes "1" and "2".
 */
package com.weldetec.kahvefali.model.bot

import com.google.gson.annotations.SerializedName

enum class BotMonetizationReceiveType{
    @SerializedName("1") START, @SerializedName("2") UpdateMonetization
}
