/*
 * Groups bot readers with an optional ending title and description, both defaulting to null.
 */
package com.weldetec.kahvefali.model.reader

data class BotReadersDialogResponse(
        val readers: List<BotReader>,
        val endingTitle: String? = null,
        val endingDescription: String? = null
)
