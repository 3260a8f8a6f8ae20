/*
 * Holds the SMS and email opt-in switches for a dialog, seeded from the stored user, and exposes
 * one-shot Event LiveData for opening a link and closing the dialog. Setters update a flag and
 * notify bound observers; closeDialog sends both flags to the use case and then signals the view
 * to close.
 */
package com.weldetec.kahvefali.ui.dialogs.iys

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.model.user.User
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import com.weldetec.kahvefali.domain.user.IysUpdateRequest
import com.weldetec.kahvefali.domain.user.IysUseCase
import javax.inject.Inject

@HiltViewModel
class IYSViewModel
@Inject
constructor(
    preferenceStorage: PreferenceStorage,
    private val appConfigRepository: AppConfigRepository,
    private val iysUseCase: IysUseCase,
    private val externalScope: CoroutineScope
) : ObservableViewModel() {

    private val linkEvents = MutableLiveData<Event<String>>()
    val linkEventsView: LiveData<Event<String>>
        get() = linkEvents

    private val dialogCloseEvents = MutableLiveData<Event<Unit>>()
    val dialogCloseEventsView: LiveData<Event<Unit>>
        get() = dialogCloseEvents

    private val user: User? = preferenceStorage.user
    // Both switches default to true when no user is stored or its iys data lacks the flag.
    private var smsEnabled: Boolean = user?.iys?.iysSms ?: true
    private var emailEnabled: Boolean = user?.iys?.iysEmail ?: true

    fun isEmailEnabled(): Boolean {
        return emailEnabled
    }

    fun setEmailEnabled(enabled: Boolean) {
        emailEnabled = enabled
        notifyChange(21)
    }

    fun isSmsEnabled(): Boolean {
        return smsEnabled
    }

    fun setSmsEnabled(enabled: Boolean) {
        smsEnabled = enabled
        notifyChange(22)
    }

    fun requestIysLink() {
        // Nothing is emitted when the repository has no link.
        appConfigRepository.iysLink?.let {
            linkEvents.value = Event(it)
        }
    }

    fun closeDialog() {
        // Runs on the injected external scope rather than a ViewModel scope, and the close event
        // below is posted without waiting, so the update is not tied to this ViewModel's lifetime.
        externalScope.launch {
            iysUseCase.execute(IysUpdateRequest(isSmsEnabled(), isEmailEnabled()))
        }
        dialogCloseEvents.value = Event(Unit)
    }
}
