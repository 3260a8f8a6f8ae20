/*
 * Backs the rate pop-up: creating the model logs a view event, and a rate click logs a click event
 * before launching a coroutine in viewModelScope that marks the user as rated and then posts a
 * one-shot Event on rateResults.
 */
package com.weldetec.kahvefali.ui.dialogs.rate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.prefs.SetRatedUseCase
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import kotlinx.coroutines.launch

class RateViewModel constructor(
    private val setRatedUseCase: SetRatedUseCase,
    private val analyticsHelper: AnalyticsHelper
) : ViewModel() {

    private val _rateResult: MutableLiveData<Event<Unit>> = MutableLiveData()
    val rateResults: LiveData<Event<Unit>> = _rateResult

    init {
        analyticsHelper.trackEvent("Rate_PopUp_View")
    }

    fun onRateClicked() {
        analyticsHelper.trackEvent("Rate_PopUp_Clicked")
        viewModelScope.launch {
            // The result is posted only after this suspending call returns, so observers learn of
            // the rating once the rated flag has been written.
            setRatedUseCase(Unit)
            _rateResult.postValue(
                Event(Unit)
            )
        }
    }
}
