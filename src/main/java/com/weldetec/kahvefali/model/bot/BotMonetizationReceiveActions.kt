/*
 * Incoming monetization update: nullable credit balance, credit spent, current second count and
 * enough-money flag, plus a required type.
 */
package com.weldetec.kahvefali.model.bot

import com.google.gson.annotations.SerializedName

data class BotMonetizationReceiveActions(
    @SerializedName("user_credit") val userCredit: Int? = null,
    @SerializedName("spent_credit") val spentCredit: Int? = null,
    @SerializedName("current_second") val currentSecond: Long? = null,
    @SerializedName("is_enough_money") val isEnoughMoney: Boolean? = null,
    val type: BotMonetizationReceiveType
)
