/*
 * Holds a list of filter LiveData set from outside, and finds a category's entry by that
 * category's position in a list the caller passes.
 */
package com.weldetec.kahvefali.data.repository

import androidx.lifecycle.MutableLiveData
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.reader.Filter
import javax.inject.Singleton

/** The reader filters the user chose, kept per feed category while the app runs. */
@Singleton
class ReaderRepository {
    /** One filter LiveData per feed category of the app config, in the categories' order. */
    var feedCategoryLiveData: List<MutableLiveData<*>> = emptyList()
        private set

    fun setFeedCategoryLiveData(liveDataList: List<MutableLiveData<*>>) {
        feedCategoryLiveData = liveDataList
    }

    /** The filter of category [key], found by its place in [categories]; a new empty one when none. */
    @Suppress("UNCHECKED_CAST")
    fun filterLiveData(categories: List<FeedCategory>?, key: FeedCategory.FeedCategoryKey): MutableLiveData<Filter?> =
        feedCategoryLiveData.getOrNull(categories?.indexOfFirst { it.key == key } ?: -1) as MutableLiveData<Filter?>?
            ?: MutableLiveData()
}
