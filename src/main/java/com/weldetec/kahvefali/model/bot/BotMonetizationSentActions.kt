/*
 * Outgoing monetization action whose only field is its BotMonetizationSentType.
 */
package com.weldetec.kahvefali.model.bot

data class BotMonetizationSentActions(
    val type: BotMonetizationSentType
)
