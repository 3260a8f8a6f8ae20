/*
 * Wraps a reading type key and gets its server code and optional title resource from
 * ReadingTypeKey.
 */
package com.weldetec.kahvefali.model.reading

data class ReadingItemData(
    val readingTypeKey: ReadingType.ReadingTypeKey
) {
    fun getCode(): String = ReadingType.ReadingTypeKey.getServerName(readingTypeKey)

    fun getTitle(): Int? = ReadingType.ReadingTypeKey.getOfflineName(readingTypeKey)
}
