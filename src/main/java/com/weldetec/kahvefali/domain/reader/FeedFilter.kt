package com.weldetec.kahvefali.domain.reader

import com.weldetec.kahvefali.model.home.FeedCategory

/** Which parts of a category's reader filter [ResetFilterUseCase] sets back to their defaults. */
data class FeedFilter(
    val category: FeedCategory.FeedCategoryKey,
    val readingMethods: Boolean = false,
    val languages: Boolean = false,
    val sorting: Boolean = false,
    val liveAvailable: Boolean = false,
    val onlyOnline: Boolean = false,
    val discountedService: Boolean = false,
    val credit: Boolean = false
) {
    /** The wellbeing screen's names for the parts, matched to the parts its reset buttons clear. */
    constructor(
        key: FeedCategory.FeedCategoryKey,
        resetLanguage: Boolean = false,
        resetOnlySortingType: Boolean = false,
        resetOnlyLanguage: Boolean = false,
        resetRanges: Boolean = false,
        resetOnlyCreditRange: Boolean = false,
        resetOnlyOnlyDiscounted: Boolean = false
    ) : this(
        key,
        readingMethods = resetOnlyCreditRange,
        languages = resetRanges,
        sorting = resetOnlyLanguage,
        liveAvailable = resetOnlyCreditRange,
        onlyOnline = resetLanguage,
        discountedService = resetOnlySortingType,
        credit = resetOnlyOnlyDiscounted
    )
}
