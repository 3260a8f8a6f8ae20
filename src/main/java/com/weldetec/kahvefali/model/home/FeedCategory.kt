/*
 * Describes a Gson-parsed, Serializable home feed category with a title and a reader list title,
 * keyed by one of three enum values.
 */
package com.weldetec.kahvefali.model.home

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedCategory(
    val key: FeedCategoryKey,
    val title: String,
    @SerializedName("reader_list_title")
    val readerListTitle: String
) : Serializable {

    /**
     * Each constant's key equals its Gson name, so fromKey matches the strings that appear in the
     * JSON.
     */
    enum class FeedCategoryKey(val key: String) {
        @SerializedName("fortune")
        FORTUNE("fortune"),

        @SerializedName("astro")
        ASTRO("astro"),

        @SerializedName("wellbeing")
        WELLBEING("wellbeing"),

        ;

        companion object {

            /**
             * Searches the constants in order and returns null for an unknown key or a differently
             * cased one, such as "Astro".
             */
            fun fromKey(key: String): FeedCategoryKey? {
                return FeedCategoryKey.values().firstOrNull {
                    it.key == key
                }
            }
        }
    }

    // Categories are identified by their key only
    override fun equals(other: Any?): Boolean {
        return this === other || other is FeedCategory && other.key == key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}
