/*
 * Model holding a single non-null text string, with nothing else.
 */
package com.weldetec.kahvefali.model.bot

data class BotSendMessage(
    val text: String
)
