/*
 * Serializable optional icon URL, title and description for an error dialog.
 */
package com.weldetec.kahvefali.model.api

import java.io.Serializable

data class ErrorDialogInfo(
    val iconUrl: String?,
    val title: String?,
    val description: String?
) : Serializable {

    /**
     * Values are interpolated as they are, so a null title prints as "title":"null".
     */
    override fun toString(): String {
        return "{\"iconUrl\":\"$iconUrl\",\"title\":\"$title\",\"description\":\"$description\"}"
    }
}
