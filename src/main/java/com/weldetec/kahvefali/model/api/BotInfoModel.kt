/*
 * Pairs a bot's name with an image string, both non-null plain values.
 */
package com.weldetec.kahvefali.model.api

data class BotInfoModel(
        val name: String,
        val image: String
)
