package com.weldetec.kahvefali.ui.reader.detail

import com.weldetec.kahvefali.model.reading.ReadingType

/** Which reader's detail to open, for which reading type, and whether a chat room opened it. */
data class ReaderDetailParams(
    val readerId: Int,
    val readingTypeKey: ReadingType.ReadingTypeKey,
    val navigatedFromChatRoom: Boolean = false
)
