/*
 * Keeps the notification screen's state. The initial switch values are read once from the stored
 * user, and a missing user or flag counts as off. Each update raises the loading flag, runs the
 * use case in viewModelScope, and clears the flag when the result is Success or Error.
 */
package com.weldetec.kahvefali.ui.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.user.NotificationSettingsUseCase
import com.weldetec.kahvefali.domain.user.NotificationSettingsUseCaseParameters
import com.weldetec.kahvefali.model.Result
import kotlinx.coroutines.launch

class NotificationViewModel(
        private val notificationSettingsUseCase: NotificationSettingsUseCase,
        private val preferenceStorage: PreferenceStorage,
) : ViewModel() {

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _state = MutableLiveData<Event<NotificationState>>()
    val notificationState: LiveData<Event<NotificationState>> = _state

    init {
        // With no stored user, both switches start as false, giving NotificationState(false,
        // false).
        _state.value =
            Event(NotificationState(preferenceStorage.user?.notificationCampaign ?: false, preferenceStorage.user?.notificationNewReader ?: false))
    }

    fun updateNotification(notificationSettingsUseCaseParameters: NotificationSettingsUseCaseParameters) {
        // The flag is raised before the coroutine starts, so the indicator shows even while the
        // use case is pending.
        _loading.postValue(true)
        viewModelScope.launch {
            when (val result =
                notificationSettingsUseCase.execute(notificationSettingsUseCaseParameters)) {
                is Result.Error -> {
                    _loading.postValue(false)
                }
                // Loading leaves the indicator as it is
                Result.Loading -> {}
                is Result.Success -> {
                    // The Success and Error branches both clear the flag, so a failed update does
                    // not leave the indicator stuck on.
                    _loading.postValue(false)
                }
            }
        }
    }
}
