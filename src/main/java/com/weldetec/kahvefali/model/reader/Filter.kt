/*
 * Holds reader-list filter choices: three toggle flags, an optional sort order, language and
 * reading-method sets, and optional credit bounds for normal and live prices.
 */
package com.weldetec.kahvefali.model.reader

import com.weldetec.kahvefali.model.Language
import com.weldetec.kahvefali.model.reading.ReadingMethod

data class Filter(
        val onlyLive: Boolean,
        val onlyOnline: Boolean,
        val onlyDiscounted: Boolean,
        val sortingType: SortingType?,
        val languages: Set<Language>,
        val readingMethods: Set<ReadingMethod>,
        val minCredit: Int?,
        val maxCredit: Int?,
        val minCreditLive: Int?,
        val maxCreditLive: Int?
)
