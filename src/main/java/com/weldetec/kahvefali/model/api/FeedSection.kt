/*
 * Describes one feed container with its layout type, styling, refresh interval, deep link and
 * typed items. Gson skips the @Transient loading flag, so it starts false and is set only in app
 * code.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.home.FeedSectionItem

data class FeedSection<out T : FeedSectionItem>(
    val id: Int,
    val type: SectionType?,
    val background: String?,
    val refreshInterval: Int?,
    val deepLink: String?,
    val more: Boolean,
    val title: String?,
    val items: List<T>,
    val description: String?,
    @Transient var loading: Boolean = false
) : ApiResponseBody() {

    /**
     * Maps integer keys to layouts; keys are sparse, for example 9 is CHAT_ROOM.
     */
    enum class SectionType(val key: Int) {
        READER_DETAILED_LIST(1), IMAGE_LIST(4), SINGLE_IMAGE(5), CHAT_ROOM(9),
        BANNER_LIST_WITH_INDICATOR(11), GRID_TYPE_LIST(15);

        companion object {
            /**
             * Scans the entries linearly, and an unknown key such as 2 returns null.
             */
            fun fromKey(key: Int) = values().find { it.key == key }
        }
    }
}
