/*
 * Holds a server message in plain and localized form.
 */
package com.weldetec.kahvefali.model.api

data class ServerMessage(
    val message: String? = null,
    val localizedMessage: LocalizedString? = null
) {
    override fun toString(): String {
        // Falls back from the English localized text to message, then to an empty string, so it
        // never returns null.
        return localizedMessage?.en ?: message ?: ""
    }
}
