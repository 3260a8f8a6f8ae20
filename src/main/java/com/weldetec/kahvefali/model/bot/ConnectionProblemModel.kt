/*
 * Holds an optional title and message read from the "ending_title" and "ending_message" keys, both
 * null by default.
 */
package com.weldetec.kahvefali.model.bot

import com.google.gson.annotations.SerializedName

data class ConnectionProblemModel(
    @SerializedName("ending_title") val endingTitle: String? = null,
    @SerializedName("ending_message") val endingMessage: String? = null
)
