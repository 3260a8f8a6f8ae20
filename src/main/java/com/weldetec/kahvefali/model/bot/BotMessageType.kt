/*
 * Message kinds; Gson maps each JSON string code to its constant.
 */
package com.weldetec.kahvefali.model.bot

import com.google.gson.annotations.SerializedName

enum class BotMessageType {
    /**
     * Codes don't follow declaration order: USER_MESSAGE is "2", BOT_MESSAGE "1".
     */
    @SerializedName("2")
    USER_MESSAGE,

    @SerializedName("1")
    BOT_MESSAGE,

    @SerializedName("3")
    SYSTEM_MESSAGE,

    @SerializedName("4")
    ASK_TO_START_MONETIZATION,

    @SerializedName("5")
    CREDIT_DECREASING,

    @SerializedName("6")
    CREDIT_END,

    /**
     * TYPING has no SerializedName, so Gson matches it by its constant name.
     */
    TYPING
}
