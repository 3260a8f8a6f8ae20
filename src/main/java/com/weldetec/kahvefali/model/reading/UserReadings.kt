/*
 * Groups user readings into eight per-category lists plus a separately assigned combined list.
 */
package com.weldetec.kahvefali.model.reading

data class UserReadings(
    val kahve: List<UserReading>,
    val tarot: List<UserReading>,
    val astro: List<UserReading>,
    val katina: List<UserReading>,
    val el: List<UserReading>,
    val iskambil: List<UserReading>,
    val ruya: List<UserReading>,
    val durugoru: List<UserReading>
) {
    /**
     * Not derived from the category lists here.
     */
    lateinit var all: List<UserReading>

    /**
     * True if any of the eight category lists is non-empty; all is ignored.
     */
    val isNotEmpty
        get() = kahve.isNotEmpty() || tarot.isNotEmpty() || astro.isNotEmpty() || katina.isNotEmpty()
                || el.isNotEmpty() || iskambil.isNotEmpty()
                || ruya.isNotEmpty() || durugoru.isNotEmpty()
}
