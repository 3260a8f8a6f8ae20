/*
 * Holds one reading's inbox state as Gson maps it: status, seen flag, method and product type.
 */
package com.weldetec.kahvefali.model.inbox

import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.reading.StatusType
import com.google.gson.annotations.SerializedName
import java.time.LocalDateTime

/**
 * The key kid fills readingId; date, readingMethod and type need values, and readerProductType
 * defaults to NONE but may be null.
 */
data class ReadingInboxItem(
        @SerializedName("kid")
        val readingId: String = "",
        val seen: Boolean = false,
        val date: LocalDateTime,
        val video: Int = 0,
        val link: String = "",
        @SerializedName("reader_product_type")
        val readerProductType: ReadingType.ReadingTypeKey? = ReadingType.ReadingTypeKey.NONE,
        @SerializedName("reading_method")
        val readingMethod: ReadingMethod,
        val title: String = "",
        val type: StatusType
)
