/*
 * Backs the contact-us screen: on creation it starts a failed-purchase check and a readings fetch,
 * and it submits contact forms on demand. Results reach the UI through LiveData wrapped in Event
 * objects. getReadings and sendTicket both set the shared loading flag to true and then false, so
 * the flag reflects whichever call finished last.
 */
package com.weldetec.kahvefali.ui.settings.contact

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.reading.GetUserReadingsUseCase
import com.weldetec.kahvefali.domain.shop.CheckFailedPurchasesUseCase
import com.weldetec.kahvefali.domain.user.ContactForm
import com.weldetec.kahvefali.domain.user.ContactFormUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.reading.UserReadings
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactUsViewModel(
    private val analyticsHelper: AnalyticsHelper,
    private val getUserReadingsUseCase: GetUserReadingsUseCase,
    private val checkFailedPurchasesUseCase: CheckFailedPurchasesUseCase,
    private val contactFormUseCase: ContactFormUseCase,
    private val preferenceStorage: PreferenceStorage
) : ViewModel() {

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    private val _errorMessage = MutableLiveData<Event<String?>>()
    val errorMessage: LiveData<Event<String?>>
        get() = _errorMessage

    private val _sendResult = MutableLiveData<Event<String?>>()
    val sendResult: LiveData<Event<String?>>
        get() = _sendResult

    /**
     * Holds a two-element list, waiting readings first and then readed ones, or null when either
     * fetch returned no data.
     */
    private val _readingsResult = MutableLiveData<Event<List<UserReadings>?>>()
    val readingsResult: LiveData<Event<List<UserReadings>?>>
        get() = _readingsResult

    /**
     * Both calls launch their own coroutines, so the purchase check does not delay the readings
     * fetch.
     */
    init {
        checkFailedPurchases()
        getReadings()
    }

    private fun checkFailedPurchases() {
        viewModelScope.launch {
            checkFailedPurchasesUseCase(Unit)
        }
    }

    fun getReadings() {
        // postValue lets this run from any thread; loading is raised before the coroutine starts.
        _loading.postValue(true)
        viewModelScope.launch {
            // The two fetches run one after the other on the IO dispatcher; the second starts only
            // once the first returns.
            val first = withContext(Dispatchers.IO) { getUserReadingsUseCase("waiting").getData() }
            val second =
                withContext(Dispatchers.IO) { getUserReadingsUseCase("readed").getData() }

            // If the waiting fetch succeeds but the readed fetch yields null, the UI receives
            // Event(null) and the waiting data is dropped.
            if (first != null && second != null) {
                _readingsResult.postValue(Event(listOf(first, second)))
            } else _readingsResult.postValue(Event(null))

            _loading.postValue(false)
        }
    }

    fun trackPageLoaded() {
        analyticsHelper.logEvent("ContactUsPageLoaded")
    }

    fun trackContactUsView() {
        analyticsHelper.logScreenView("Contact Us")
    }

    fun sendTicket(
        appVersion: String,
        fullName: String,
        email: String,
        textMessage: String,
        subject: String,
        osVersion: String?
    ) {
        viewModelScope.launch {
            _loading.postValue(true)

            val result = contactFormUseCase(
                ContactForm(
                    appVersion,
                    fullName,
                    email,
                    textMessage,
                    subject,
                    osVersion
                )
            )

            // Loading posts nothing, but the loading flag is still cleared below.
            when (result) {
                is Result.Loading -> {
                    // Do nothing
                }
                is Result.Success -> {
                    _sendResult.postValue(Event(result.data))
                }
                is Result.Error -> {
                    analyticsHelper.logEventWithValue("Error", result.messageCode.toString())

                    // A BinnazApiException message takes precedence; otherwise the result's error
                    // text is localized through preferenceStorage, and the value is null when
                    // neither exists.
                    val errorMessage =
                        (result.exception as? BinnazApiException)?.message
                            ?: result.errorMessage?.localizedMessage?.localString(
                                preferenceStorage
                            )

                    _errorMessage.postValue(Event(errorMessage))
                }
            }

            // Runs after every branch, including Loading, so the spinner always stops once the use
            // case returns.
            _loading.postValue(false)
        }
    }
}
