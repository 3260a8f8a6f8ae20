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
    /** The wellbeing screen's resets, each named after the parts it sets back. */
    constructor(
        key: FeedCategory.FeedCategoryKey,
        resetOnlyOnline: Boolean = false,
        resetOnlyDiscounted: Boolean = false,
        resetSorting: Boolean = false,
        resetLanguages: Boolean = false,
        resetMethodsAndLive: Boolean = false,
        resetCredit: Boolean = false
    ) : this(
        key,
        readingMethods = resetMethodsAndLive,
        languages = resetLanguages,
        sorting = resetSorting,
        liveAvailable = resetMethodsAndLive,
        onlyOnline = resetOnlyOnline,
        discountedService = resetOnlyDiscounted,
        credit = resetCredit
    )
}
