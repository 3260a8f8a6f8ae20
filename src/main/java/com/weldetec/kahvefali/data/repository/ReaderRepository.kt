package com.weldetec.kahvefali.data.repository

import androidx.lifecycle.MutableLiveData
import javax.inject.Singleton

/** The readers the app has loaded, kept per feed category. */
@Singleton
class ReaderRepository {
    /** One list of readers per feed category of the app config, in the categories' order. */
    var feedCategoryLiveData: List<MutableLiveData<*>> = emptyList()
        private set

    fun setFeedCategoryLiveData(liveDataList: List<MutableLiveData<*>>) {
        feedCategoryLiveData = liveDataList
    }
}
