/*
 * Backs a reading detail screen: it loads one reading by id into readingResponse and lets the user
 * send it to the pool, rate, cancel or delete it, copy text and download files. Each server call
 * runs in viewModelScope, sets loading to true before the call and false after it, and splits the
 * outcome into success and failure LiveData streams. Failures also log an "Error" analytics event
 * with the result's message code. Call setReadingId first, because the action methods take the
 * reading from readingResponse and quietly do nothing while it is null.
 */
package com.weldetec.kahvefali.ui.readingdetail

import android.app.DownloadManager
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.prefs.CompleteReadingUseCase
import com.weldetec.kahvefali.domain.reading.CancelReadingUseCase
import com.weldetec.kahvefali.domain.reading.DeleteReadingUseCase
import com.weldetec.kahvefali.domain.reading.GetReadingUseCase
import com.weldetec.kahvefali.domain.reading.RateReadingParams
import com.weldetec.kahvefali.domain.reading.RateReadingUseCase
import com.weldetec.kahvefali.domain.reading.SendPoolUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.GetReadingResponse
import com.weldetec.kahvefali.model.api.ServerMessage
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import kotlinx.coroutines.launch

/**
 * Every collaborator is passed in through the constructor, so the class builds no use cases or
 * analytics helper of its own.
 */
class ReadingDetailViewModel(
    private val getReadingUseCase: GetReadingUseCase,
    private val completeNewReadingUseCase: CompleteReadingUseCase,
    private val deleteReadingUseCase: DeleteReadingUseCase,
    private val rateReadingViaEndPointUseCase: RateReadingUseCase,
    private val cancelReadingUseCase: CancelReadingUseCase,
    private val sendPoolUseCase: SendPoolUseCase,
    private val analyticsHelper: AnalyticsHelper
) : ViewModel() {

    /**
     * Public and mutable so the screen can write the user's comment into it; onRateClicked sends
     * its current value, which is null if nothing was ever set.
     */
    val comment = MutableLiveData<String>()
    /**
     * Stays null until onRatingChanged runs, and onRateClicked refuses to send a rating while it
     * is null.
     */
    private var rating: Int? = null
    private var readingId: String? = null

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = _loading

    private val _readingResponse = MutableLiveData<GetReadingResponse?>()
    val readingResponse: LiveData<GetReadingResponse?>
        get() = _readingResponse

    private val _serverMessage = MutableLiveData<Event<ServerMessage?>>()
    val serverMessage: LiveData<Event<ServerMessage?>>
        get() = _serverMessage

    private val _errorMessage = MutableLiveData<Event<ServerMessage?>>()
    val errorMessage: LiveData<Event<ServerMessage?>>
        get() = _errorMessage

    private val _warningMessage = MutableLiveData<Event<Int>>()
    val warningMessage: LiveData<Event<Int>>
        get() = _warningMessage

    private val _confirmationDialog = MutableLiveData<Event<DialogParameters>>()
    val confirmationDialog: LiveData<Event<DialogParameters>>
        get() = _confirmationDialog

    private val _selectedReading = MutableLiveData<Event<GetReadingResponse>>()
    val selectedReading: LiveData<Event<GetReadingResponse>>
        get() = _selectedReading

    private val _deleteSuccess = MutableLiveData<Event<Unit>>()
    val deleteSuccess: LiveData<Event<Unit>>
        get() = _deleteSuccess

    private val _ratingSuccess = MutableLiveData<Event<Unit>>()
    val ratingSuccess: LiveData<Event<Unit>>
        get() = _ratingSuccess

    private val _copyText = MutableLiveData<Event<String>>()
    val copyText: LiveData<Event<String>>
        get() = _copyText

    private val _downloadRequest = MutableLiveData<Event<DownloadManager.Request>>()
    val downloadRequest: LiveData<Event<DownloadManager.Request>>
        get() = _downloadRequest

    fun onReadingOpened() {
        // Does nothing before the first load succeeds, so an early tap is dropped.
        val response = readingResponse.value
        if (response == null) return
        // postValue lets this run off the main thread, but observers see the value only on a later
        // main-thread pass.
        _selectedReading.postValue(Event(response))
    }

    fun setReadingId(id: String, seen: Boolean) {
        readingId = id
        viewModelScope.launch {
            _loading.value = true
            // Runs before the fetch, and only for readings not seen before. Its result
            // is ignored, so a failure here does not stop the reading from loading.
            if (!seen) completeNewReadingUseCase.execute(Unit)
            val result = getReadingUseCase.execute(id)
            // A failed load leaves any earlier readingResponse in place, and it reports through
            // serverMessage rather than errorMessage, unlike the action methods below.
            if (result is Result.Success) _readingResponse.value = result.data
            else if (result is Result.Error) {
                _serverMessage.value = Event(result.errorMessage)
                analyticsHelper.logEvent(
                    "Error",
                    result.messageCode.toString()
                )
            }
            // Runs after either branch, so the spinner is cleared whether the fetch succeeded or
            // failed.
            _loading.value = false
        }
    }

    fun onRatingChanged(value: Float) {
        // toInt truncates toward zero: 3.5 becomes 3 and 0.4 becomes 0. A zero rating is still
        // non-null, so it passes the check in onRateClicked.
        rating = value.toInt()
    }

    fun onSendPoolClicked() {
        // The reading is read once, at click time; a later reload does not change the id this call
        // sends.
        val reading = readingResponse.value?.reading ?: return
        viewModelScope.launch {
            _loading.value = true
            val result = sendPoolUseCase.execute(reading.readingId)
            if (result is Result.Success) {
                _serverMessage.value = Event(result.data.serverMessage)
            } else if (result is Result.Error) {
                _errorMessage.value = Event(result.errorMessage)
                analyticsHelper.logEvent(
                    "Error",
                    result.messageCode.toString()
                )
            }
            _loading.value = false
        }
    }

    fun onRateClicked() {
        // Checked before the rating, so with no loaded reading the method returns silently and
        // shows no rating warning.
        val id = readingResponse.value?.reading?.readingId ?: return
        val rate = rating
        if (rate == null) {
            // Emits a string resource id, not text, so the observer must resolve it.
            _warningMessage.value = Event(R.string.warning_rating)
            return
        }
        viewModelScope.launch {
            _loading.value = true
            val result = rateReadingViaEndPointUseCase.execute(
                RateReadingParams(
                    id,
                    rate,
                    comment.value
                )
            )
            if (result is Result.Success) {
                _serverMessage.value = Event(result.data.serverMessage)
                // Emitted after serverMessage, so observers get the server's text first and then
                // the success signal.
                _ratingSuccess.value = Event(Unit)
            } else if (result is Result.Error) {
                _errorMessage.value = Event(result.errorMessage)
                analyticsHelper.logEvent(
                    "Error",
                    result.messageCode.toString()
                )
            }
            _loading.value = false
        }
    }

    fun onCancelClicked() {
        // The trailing lambda is stored in the dialog parameters and holds the cancel request.
        // Nothing reaches the server until that lambda is invoked.
        val parameters = DialogParameters(
            titleResourceId = R.string.warning_cancel_reading,
            positiveButtonStringId = R.string.button_yes,
            negativeButtonStringId = R.string.no_cancel
        ) {
            // Read when the lambda runs, not when the dialog is built, so it uses whatever reading
            // is loaded at confirmation time.
            val reading = readingResponse.value?.reading
            if (reading != null) {
                viewModelScope.launch {
                    _loading.value = true
                    val result = cancelReadingUseCase.execute(reading.readingId)
                    if (result is Result.Success) {
                        _serverMessage.value = Event(result.data.serverMessage)
                    } else if (result is Result.Error) {
                        _errorMessage.value = Event(result.errorMessage)
                        analyticsHelper.logEvent(
                            "Error",
                            result.messageCode.toString()
                        )
                    }
                    _loading.value = false
                }
            }
        }
        _confirmationDialog.value = Event(parameters)
    }

    fun onDeleteClicked() {
        val parameters = DialogParameters(
            titleResourceId = R.string.warning_delete_reading,
            positiveButtonStringId = R.string.button_yes,
            negativeButtonStringId = R.string.button_dismiss
        ) {
            val reading = readingResponse.value?.reading
            if (reading != null) {
                viewModelScope.launch {
                    _loading.value = true
                    val result = deleteReadingUseCase.execute(reading.readingId)
                    if (result is Result.Success) {
                        // A successful delete emits only this signal, with no server message,
                        // unlike cancel and pool.
                        _deleteSuccess.value = Event(Unit)
                    } else if (result is Result.Error) {
                        _errorMessage.value = Event(result.errorMessage)
                        analyticsHelper.logEvent(
                            "Error",
                            result.messageCode.toString()
                        )
                    }
                    _loading.value = false
                }
            }
        }
        _confirmationDialog.value = Event(parameters)
    }

    fun postCopyText(item: String) {
        // Uses postValue, so it can be called from a background thread.
        _copyText.postValue(Event(item))
    }

    fun downloadFile(url: String) {
        val uri = Uri.parse(url)
        if (uri.pathSegments.isEmpty()) {
            _warningMessage.value = Event(R.string.warning_error)
            return
        }
        val request = DownloadManager.Request(uri)
        // The last path segment becomes the file name in the public Downloads folder, so the
        // example above is saved as cup.jpg.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.pathSegments.last())
        // Keeps the system notification visible while the download runs and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // The request is only built here and handed to downloadRequest observers; this method does
        // not enqueue it with the DownloadManager.
        _downloadRequest.postValue(Event(request))
        // Shown at once, before any download has actually started or succeeded.
        _warningMessage.value = Event(R.string.warning_download_positive)
    }
}
