/*
 * fromInt indexes values() by ordinal, so this order fixes each number's meaning: 3 gives MARRIED,
 * while -1 or 7 throw.
 */
package com.weldetec.kahvefali.model.user

/** The relationship states, in the order of the profile's relationship picker. */
enum class Relationship {
    SINGLE, IN_A_RELATIONSHIP, ENGAGED, MARRIED, DIVORCED, WIDOWED, COMPLICATED;

    companion object {
        /** The state at [value]; any other value throws IllegalArgumentException. */
        fun fromInt(value: Int): Relationship =
            values().getOrNull(value) ?: throw IllegalArgumentException("No relationship $value")
    }
}
