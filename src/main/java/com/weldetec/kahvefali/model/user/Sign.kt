/*
 * fromInt indexes values() by ordinal: 0 gives ARIES and 11 gives PISCES, while 12 or -1 throw.
 */
package com.weldetec.kahvefali.model.user

/** The zodiac signs, in the order of the profile's sign picker. */
enum class Sign {
    /**
     * Reordering these entries changes which sign each stored number means.
     */
    ARIES, TAURUS, GEMINI, CANCER, LEO, VIRGO, LIBRA, SCORPIO, SAGITTARIUS, CAPRICORN, AQUARIUS, PISCES;

    companion object {
        /** The sign at [value]; any other value throws IllegalArgumentException. */
        fun fromInt(value: Int): Sign = values().getOrNull(value) ?: throw IllegalArgumentException("No sign $value")
    }
}
