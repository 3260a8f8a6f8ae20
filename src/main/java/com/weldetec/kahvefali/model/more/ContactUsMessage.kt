/*
 * Pairs a hint with a message text; instances are serializable and compare and hash by both
 * strings.
 */
package com.weldetec.kahvefali.model.more

import java.io.Serializable

data class ContactUsMessage(
    val hint: String,
    val message: String
): Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContactUsMessage) return false

        if (hint != other.hint) return false
        if (message != other.message) return false

        return true
    }

    /**
     * The hash is the hint's hash times 31 plus the message's hash, matching the two fields equals
     * checks.
     */
    override fun hashCode(): Int {
        var result = hint.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }

}
