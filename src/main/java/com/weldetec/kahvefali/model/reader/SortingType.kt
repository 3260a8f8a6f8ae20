/*
 * Sort orders for the reader list. getName maps each order to a string resource id for display.
 */
package com.weldetec.kahvefali.model.reader

import androidx.annotation.StringRes
import com.weldetec.kahvefali.R

enum class SortingType {
    RATING,
    CREDIT_ASCENDING,
    CREDIT_DESCENDING;

    @StringRes
    fun getName(): Int = when (this) {
        RATING -> R.string.filter_sorting_rating
        CREDIT_ASCENDING -> R.string.filter_sorting_credit_ascending
        CREDIT_DESCENDING -> R.string.filter_sorting_credit_descending
    }
}
