/*
 * Loads the user's credit history when the view model is created and exposes it through three
 * observable streams: a loading flag, a list event and an error event. The loading flag goes true
 * before the use case runs and false after its result is handled, whatever that result was.
 */
package com.weldetec.kahvefali.ui.profile.transactions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.shop.GetUserCreditHistoryUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.profile.CreditHistory
import kotlinx.coroutines.launch

class TransactionHistoryViewModel(private val getUserCreditHistoryUseCase: GetUserCreditHistoryUseCase) : ViewModel() {

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _creditHistory = MutableLiveData<Event<List<CreditHistory>>>()
    val creditHistory: LiveData<Event<List<CreditHistory>>> = _creditHistory

    private val _errorEvent = MutableLiveData<Event<Unit>>()
    val errorEvent: LiveData<Event<Unit>> = _errorEvent

    init {
        viewModelScope.launch {
            _isLoading.value = true
            // Runs inside viewModelScope, so the request is cancelled if the view model is cleared
            // before it returns.
            val result = getUserCreditHistoryUseCase(Unit)
            when (result) {
                is Result.Success -> _creditHistory.value = Event(result.data)
                // A Loading result emits nothing, so the flag below still turns false with no list
                // and no error sent.
                Result.Loading -> {}
                is Result.Error -> _errorEvent.postValue(Event(Unit))
            }
            _isLoading.value = false
        }

        viewModelScope.launch {
            getUserCreditHistoryUseCase(Unit)
        }
    }
}
