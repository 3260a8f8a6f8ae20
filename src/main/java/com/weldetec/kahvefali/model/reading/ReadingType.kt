/*
 * Maps each reading kind between its JSON name, a numeric code, and Android string and drawable
 * resources. A ReadingType pairs a key with server-supplied name and icon strings. The enum's
 * @SerializedName strings match the strings in fromProductName and getServerName, so text Gson
 * reads or writes agrees with what the companion converts. The offline helpers give resources only
 * for the older keys; the rest get null or a placeholder.
 */
package com.weldetec.kahvefali.model.reading

import com.weldetec.kahvefali.R
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReadingType(val key: ReadingTypeKey,
                       val name: String,
                       val icon: String,
                       @SerializedName("secondary_icon")
                       val secondaryIcon: String) {
    /**
     * Serializable allows Java serialization of a key; value is a numeric code independent of the
     * ordinal, with gaps at 6, 9 to 14 and 22.
     */
    enum class ReadingTypeKey(val value: Int) : Serializable {
        @SerializedName("allof")
        ALLOF(-1),
        NONE(0),
        @SerializedName("kahve")
        COFFEE(1),
        @SerializedName("tarot")
        TAROT(2),
        @SerializedName("astro")
        ASTROLOGY(3),
        @SerializedName("ruya")
        DREAM(4),
        @SerializedName("katina")
        KATINA(5),
        @SerializedName("iskambil")
        CARTOMANCY(7),
        @SerializedName("el")
        PALM(8),
        @SerializedName("durugoru")
        CLAIRVOYANCE(15),
        @SerializedName("live")
        LIVE(16),
        @SerializedName("astronatal")
        ASTRONATAL(17),
        @SerializedName("astrosinastri")
        ASTROSINASTRI(18),
        @SerializedName("astrococuk")
        ASTROCOCUK(19),
        @SerializedName("astrokariyer")
        ASTROKARIYER(20),
        @SerializedName("astrosolar")
        ASTROSOLAR(21),
        /**
         * Shares value 21 with ASTROSOLAR, as VEDIC shares 23 with ASTRORETRI; the Int alone does
         * not identify one constant, while the JSON names do.
         */
        @SerializedName("wellbeing")
        WELLBEING(21),
        @SerializedName("astroretri")
        ASTRORETRI(23),
        @SerializedName("vedic")
        VEDIC(23);

        companion object {
            /**
             * Exact, case-sensitive match, e.g. "kahve" gives COFFEE, while "Kahve", "" or "NONE"
             * give null.
             */
            fun fromProductName(name: String): ReadingTypeKey? = when(name) {
                "allof" -> ALLOF
                "live" -> LIVE
                "kahve" -> COFFEE
                "tarot" -> TAROT
                "el" -> PALM
                "astro" -> ASTROLOGY
                "ruya" -> DREAM
                "iskambil" -> CARTOMANCY
                "katina" -> KATINA
                "durugoru" -> CLAIRVOYANCE
                "vedic" -> VEDIC
                "astronatal" -> ASTRONATAL
                "astrosinastri" -> ASTROSINASTRI
                "astrococuk" -> ASTROCOCUK
                "astrokariyer" -> ASTROKARIYER
                "astrosolar" -> ASTROSOLAR
                "astroretri" -> ASTRORETRI
                "wellbeing" -> WELLBEING
                else -> null
            }

            fun getServerName(readingTypeKey: ReadingTypeKey) : String{

                return when (readingTypeKey) {
                    ALLOF -> "allof"
                    COFFEE -> "kahve"
                    TAROT -> "tarot"
                    ASTROLOGY -> "astro"
                    DREAM -> "ruya"
                    CARTOMANCY -> "iskambil"
                    KATINA -> "katina"
                    CLAIRVOYANCE -> "durugoru"
                    PALM -> "el"
                    LIVE -> "live"
                    ASTRONATAL -> "astronatal"
                    ASTRORETRI -> "astroretri"
                    ASTROSOLAR -> "astrosolar"
                    ASTROCOCUK -> "astrococuk"
                    ASTROKARIYER -> "astrokariyer"
                    ASTROSINASTRI -> "astrosinastri"
                    VEDIC -> "vedic"
                    WELLBEING -> "wellbeing"
                    else -> ""
                }
            }

            /**
             * NONE and every key declared after LIVE return null, so callers need a fallback.
             */
            fun getOfflineName(readingTypeKey: ReadingTypeKey): Int? {
                return when (readingTypeKey) {
                    ALLOF -> R.string.reading_all
                    COFFEE -> R.string.reading_coffee
                    TAROT -> R.string.reading_tarot
                    ASTROLOGY -> R.string.reading_astrology
                    DREAM -> R.string.reading_dream_interpretation
                    KATINA -> R.string.reading_katina
                    CARTOMANCY -> R.string.reading_cartomancy
                    PALM -> R.string.reading_palm
                    CLAIRVOYANCE -> R.string.reading_clairvoyance
                    LIVE -> R.string.reading_live
                    else -> null
                }
            }

            /**
             * Accepts null; null, ALLOF, NONE and every key after LIVE get photo_placeholder, so
             * the result is never null.
             */
            fun getOfflineSecondaryIcon(key: ReadingTypeKey?): Int {
                return when (key) {
                    COFFEE -> R.drawable.ic_reading_secondary_coffee
                    TAROT -> R.drawable.ic_reading_secondary_tarot
                    PALM -> R.drawable.ic_reading_secondary_palm
                    ASTROLOGY -> R.drawable.ic_reading_secondary_astrology
                    DREAM -> R.drawable.ic_reading_secondary_dream
                    CARTOMANCY -> R.drawable.ic_reading_secondary_cartomancy
                    KATINA -> R.drawable.ic_reading_secondary_katina
                    CLAIRVOYANCE -> R.drawable.ic_reading_secondary_clairvoyance
                    LIVE -> R.drawable.ic_reading_secondary_live
                    else -> R.drawable.photo_placeholder
                }
            }
        }
    }
}
