/*
 * Holds the state behind the institutional screen: the SMS, email and WhatsApp consent flags, a
 * loading flag, and single-use events that open a dialog or report a server error. The flags are
 * seeded from the stored user and replaced only after IysUseCase returns Success. Dialog links
 * come from the agreements list, which is read once at construction.
 */
package com.weldetec.kahvefali.ui.settings.institutional

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.user.IysUpdateRequest
import com.weldetec.kahvefali.domain.user.IysUseCase
import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.register.IYSPermissions
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class InstitutionalViewModel @Inject constructor(
    appConfigRepository: AppConfigRepository,
    preferenceStorage: PreferenceStorage,
    private val iysUseCase: IysUseCase
) : ViewModel() {

    /**
     * Set in init. It is reassigned only on a successful update, so a failed request keeps the
     * last confirmed values.
     */
    private var iysPermissions: IYSPermissions

    private val agreements: List<Agreement>? = appConfigRepository.agreements

    private val loadingState: MutableLiveData<Boolean> = MutableLiveData()
    private val isLoading: LiveData<Boolean> = loadingState

    private val serverErrorEvent = MutableLiveData<Event<Unit>>()
    val serverError: LiveData<Event<Unit>> = serverErrorEvent

    private val iysLinkEvent = MutableLiveData<Event<String>>()
    val iysLink: LiveData<Event<String>> = iysLinkEvent

    private val permissionLinkEvent = MutableLiveData<Event<String>>()
    val permissionLink: LiveData<Event<String>> = permissionLinkEvent

    val iysPermission: IYSPermissions
        get() = iysPermissions
    val loading: LiveData<Boolean>
        get() = isLoading

    init {
        // A missing user or iys record counts as not allowed, so such a user starts with all three
        // flags false.
        val isSmsAllowed: Boolean = preferenceStorage.user?.iys?.iysSms ?: false
        val isEmailAllowed: Boolean = preferenceStorage.user?.iys?.iysEmail ?: false
        val isWhatsappAllowed: Boolean = preferenceStorage.user?.iys?.iysWhatsapp ?: false

        iysPermissions = IYSPermissions(isSmsAllowed, isEmailAllowed, isWhatsappAllowed)
    }

    fun updateIYS(iysPermissions: IYSPermissions) {
        viewModelScope.launch {
            loadingState.value = true
            val result = iysUseCase.execute(
                IysUpdateRequest(iysPermissions.sms, iysPermissions.email, iysPermissions.whatsapp)
            )

            when (result) {
                is Result.Success -> {
                    // The parameter shadows the property, hence the qualified this. Storing the
                    // values here makes the next dialog open with the saved choices.
                    this@InstitutionalViewModel.iysPermissions = iysPermissions
                    loadingState.value = false
                }
                is Result.Error -> {
                    loadingState.value = false
                    // Loading is cleared before the error event is posted.
                    serverErrorEvent.value = Event(Unit)
                }
                Result.Loading -> {}
            }
        }
    }

    fun fetchIysLink() {
        // The agreement with id 2 supplies the IYS link. The fallback applies when agreements is
        // null or holds no id 2.
        val iysLink = agreements?.firstOrNull { it.id == 2 }?.link ?: "https://www.fortune-app.example"
        iysLinkEvent.value = Event(iysLink)
    }

    fun fetchPermissionLink() {
        // Takes the first agreement whose id is not 2, else the fallback.
        val permissionLink = agreements?.firstOrNull { it.id != 2 }?.link ?: "https://www.fortune-app.example"
        permissionLinkEvent.value = Event(permissionLink)
    }
}
