/*
 * Enumerates spread types, each carrying a fixed integer value, and is Serializable.
 */
package com.weldetec.kahvefali.model.reading

import java.io.Serializable

enum class DeckType(val value: Int) : Serializable {
    NONE(0),
    EMPEROR(1),
    CELTIC(2),
    RELATIONSHIP(3),
    DECISION(4),
    GENERAL(5)
}
