/*
 * Pairs a message's text with a name, both non-null strings.
 */
package com.weldetec.kahvefali.model.chat_room

data class SendMessage(
    val text: String,
    val name: String
)
