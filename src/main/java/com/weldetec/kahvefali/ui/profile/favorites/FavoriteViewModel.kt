/*
 * Loads the user's favorite readers once, when the view model is created, and exposes the outcome
 * as LiveData for the screen. The use case runs in viewModelScope, with the loading flag set true
 * before the call and false after it. A success publishes the list wrapped in an Event, an error
 * publishes a Unit Event, and a Loading result changes nothing but the flag.
 */
package com.weldetec.kahvefali.ui.profile.favorites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.user.GetFavReadersUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.profile.FavReader
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class FavoriteViewModel @Inject constructor(
    private val getFavReadersUseCase: GetFavReadersUseCase
) : ViewModel() {

    private val _loading = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = _loading

    private val _favReaders = MutableLiveData<Event<List<FavReader>>>()
    val favReaders: LiveData<Event<List<FavReader>>> = _favReaders

    private val _errorEvent = MutableLiveData<Event<Unit>>()
    val errorEvent: LiveData<Event<Unit>> = _errorEvent

    /**
     * Runs on construction, so the fetch happens once per view model instance; since the view
     * model outlives configuration changes, a rotation does not fetch again.
     */
    init {
        viewModelScope.launch {
            _loading.value = true
            val result = getFavReadersUseCase.execute(Unit)
            when (result) {
                is Result.Success -> {
                    _favReaders.value = Event(result.data)
                }
                Result.Loading -> {
                }
                is Result.Error -> {
                    _errorEvent.postValue(Event(Unit))
                }
            }
            // Reached after every branch, so the spinner also stops on error or Loading.
            _loading.value = false
        }

    }
}
