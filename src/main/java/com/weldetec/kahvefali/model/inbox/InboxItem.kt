/*
 * Carries one inbox entry of any InboxItemType, with optional links to a reading and a reader.
 */
package com.weldetec.kahvefali.model.inbox

import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime

/**
 * Defaults mark absent values: -1 for itemId and readerId, empty text and null optionals; only
 * type lacks a default, so callers must pass it.
 */
data class InboxItem(
        val itemId: Int = -1,

        val id: Int? = null,

        val title: String = "",

        val message: String = "",

        val link: String? = null,

        val type: InboxItemType,

        val date: LocalDateTime? = null,

        val readerId: Int = -1,

        val readerProductType: String = "",

        @SerializedName("reading_type")
        val readingMethod: ReadingMethod? = null,

        @SerializedName("reading_id")
        val readingId: String? = null,

        @SerializedName("icon_url")
        val iconUrl: String? = null
)
