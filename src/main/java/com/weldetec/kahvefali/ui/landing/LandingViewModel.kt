/*
 * Loads the landing feed once, when the view model is created, and exposes a loading flag and the
 * feed sections as LiveData. The init block calls getLandingData, which sets loading to true and
 * runs the use case in viewModelScope. On success it clears loading and publishes the sections
 * wrapped in a Resource; any other result only clears loading. The page and reader callbacks from
 * the analytics base class do nothing here.
 */
package com.weldetec.kahvefali.ui.landing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.domain.landing.GetLandingUseCase
import com.weldetec.kahvefali.data.Resource
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.FeedSection
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.home.AnalyticsViewModel
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import kotlinx.coroutines.launch

class LandingViewModel(private val getLandingUseCase: GetLandingUseCase, analyticsHelper: AnalyticsHelper) : AnalyticsViewModel(analyticsHelper) {

    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    private val mutableFeedSections = MutableLiveData<Resource<List<FeedSection<FeedSectionItem>>>>()
    val feedSections: LiveData<Resource<List<FeedSection<FeedSectionItem>>>> = mutableFeedSections

    init {
        getLandingData()
    }

    private fun getLandingData() {
        // Set before the coroutine starts, so observers see loading while the use case suspends.
        mutableLoading.value = true
        viewModelScope.launch {
            when (val result = getLandingUseCase.execute(Unit)) {
                is Result.Success -> {
                    mutableLoading.value = false
                    mutableFeedSections.value = Resource(result.data)
                }
                else -> {
                    // On failure feedSections never gets a value, so observers only see loading
                    // turn false.
                    mutableLoading.value = false
                }
            }
        }
    }

    override fun onPageSelected(page: Int) {
        // no-op
    }

    override fun onReaderChanged(reader: Reader, readingTypeKey: ReadingType.ReadingTypeKey) {
        // no-op
    }
}
