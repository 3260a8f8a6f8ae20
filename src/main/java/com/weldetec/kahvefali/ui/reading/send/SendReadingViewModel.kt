/*
 * Runs one reading session's server calls and its on-screen countdowns, and passes results to
 * screens through LiveData. Each server call runs in viewModelScope and posts a wrapped success
 * value or error message when it returns. A started session begins a five-minute reading
 * countdown. When a countdown ends and the reading type still allows more sessions, a
 * thirty-second extension offer starts, and a successful extend starts a one-minute countdown. The
 * countdown position and the number of sessions used are kept in the shared ReadingSession
 * instance, so another screen can resume them.
 */
package com.weldetec.kahvefali.ui.reading.send

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.ReadingSession
import com.weldetec.kahvefali.data.SessionManager
import com.weldetec.kahvefali.domain.reading.EndSessionParams
import com.weldetec.kahvefali.domain.reading.EndSessionUseCase
import com.weldetec.kahvefali.domain.reading.ExtendSessionParameters
import com.weldetec.kahvefali.domain.reading.ExtendSessionUseCase
import com.weldetec.kahvefali.domain.reading.PhotoUploadParameters
import com.weldetec.kahvefali.domain.reading.PhotoUploadUseCase
import com.weldetec.kahvefali.domain.reading.ReadingResult
import com.weldetec.kahvefali.domain.reading.StartReadingUseCaseParameters
import com.weldetec.kahvefali.domain.reading.SendReadingParameters
import com.weldetec.kahvefali.domain.reading.SendReadingUseCase
import com.weldetec.kahvefali.domain.reading.StartReadingUseCase
import com.weldetec.kahvefali.domain.user.ProfileUpdateParams
import com.weldetec.kahvefali.domain.user.UpdatePushTokenUseCase
import com.weldetec.kahvefali.domain.user.UpdateUserUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.StartReadingResponse
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.reading.SelectedPhotoModel
import com.weldetec.kahvefali.util.TimeFormatter
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

class SendReadingViewModel(
    private val updateUserUseCase: UpdateUserUseCase,
    private val analyticsHelper: AnalyticsHelper,
    private val endSessionUseCase: EndSessionUseCase,
    private val sendReadingUseCase: SendReadingUseCase,
    private val extendSessionUseCase: ExtendSessionUseCase,
    private val startReadingUseCase: StartReadingUseCase,
    private val photoUploadUseCase: PhotoUploadUseCase,
    private val preferenceStorage: PreferenceStorage,
    private val updatePushNotificationTokenUseCase: UpdatePushTokenUseCase,
) : ViewModel() {
    /**
     * The three countdowns are kept so they can be cancelled. Starting a reading or extension
     * countdown cancels the earlier one of its kind first.
     */
    private var readingTimer: CountDownTimer? = null
    private var sessionTimer: CountDownTimer? = null
    private var extensionTimer: CountDownTimer? = null

    private val _loading = MutableLiveData<Event<Boolean>>()
    val loading: LiveData<Event<Boolean>> = _loading

    private val _profileMessage = MutableLiveData<Event<String?>>()
    val profileMessage: LiveData<Event<String?>> = _profileMessage

    private val _readingResult = MutableLiveData<Event<ReadingResult>>()
    val readingResult: LiveData<Event<ReadingResult>> = _readingResult
    private val _startedSession = MutableLiveData<Event<StartReadingResponse>>()
    val startedSession: LiveData<Event<StartReadingResponse>> = _startedSession

    private val _errorMessage = MutableLiveData<Event<String?>>()
    val errorMessage: LiveData<Event<String?>> = _errorMessage
    private val _extendResult = MutableLiveData<Event<Unit>>()
    val extendResult: LiveData<Event<Unit>> = _extendResult
    /**
     * Set with .value rather than postValue, so every timer method must run on the main thread.
     * Calls from inside viewModelScope launches meet this, since that scope uses the main
     * dispatcher.
     */
    val sessionCountdownText: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    val extensionCountdownText: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }
    /**
     * Decides whether the reading allows extensions (getReadingLevel) and whether it uses photos
     * (getIsPhotoType). While it is null, no extension is offered, but it counts as a photo type.
     */
    var selectedReadingType: ReadingType.ReadingTypeKey? = null

    fun updateProfile(updateUserUseCaseParameters: ProfileUpdateParams) {
        // Loading is shown before the launch and hidden after whichever branch runs, so an error
        // still clears it.
        _loading.postValue(Event(true))
        viewModelScope.launch {
            when (val result = updateUserUseCase.execute(updateUserUseCaseParameters)) {
                is Result.Success -> {
                    // The push token is updated only after the profile save succeeds, and its
                    // result is not checked.
                    updatePushNotificationTokenUseCase.execute(Unit)
                    _profileMessage.postValue(Event(result.data))
                }

                is Result.Error -> {
                    Timber.tag("ProfileViewModel").d(result.exception)
                    analyticsHelper.track("Error", result.messageCode.toString())
                    // Only a BinnazApiException's own message is shown. Any other failure posts
                    // null, and the screen gets no text.
                    if (result.exception is BinnazApiException && result.exception.message != null) {
                        result.exception.message?.let { _profileMessage.postValue(Event(it)) }
                    } else {
                        _profileMessage.postValue(Event(null))
                    }
                }
                else -> {}
            }
            _loading.postValue(Event(false))
        }
    }

    fun sendReading(sendReadingUseCaseParameters: SendReadingParameters) {
        viewModelScope.launch {
            val result = sendReadingUseCase.execute(sendReadingUseCaseParameters)
            Timber.tag("SendReadingViewModel").d(result.toString())
            // An error becomes a ReadingResult holding the exception's message, which may be null.
            // Any other Result case maps to null, and nothing is posted.
            val resultData = when (result) {
                is Result.Error -> {
                    ReadingResult(result.exception?.message)
                }

                is Result.Success -> {
                    result.data
                }

                else -> null
            }
            resultData?.let { _readingResult.postValue(Event(it)) }
        }
    }

    private fun handleError(error: Result.Error) {
        // The posted message is the exception's message only for a BinnazApiException, otherwise
        // null.
        val message = if (error.exception is BinnazApiException) error.exception.message else null
        if (message == null) {
            error.errorMessage?.localizedMessage?.localString(preferenceStorage)
        }
        _errorMessage.postValue(Event(message))
    }

    fun startSession(startReadingUseCaseParameters: StartReadingUseCaseParameters) {
        viewModelScope.launch {
            when (val result = startReadingUseCase.execute(startReadingUseCaseParameters)) {
                is Result.Error -> {
                    analyticsHelper.track("Error", result.messageCode.toString())
                    handleError(result)
                    _loading.postValue(Event(false))
                }

                is Result.Success -> {
                    // The session is posted before its countdown starts. Loading is hidden in both
                    // branches.
                    _startedSession.postValue(Event(result.data))
                    startReadingTimer()
                    _loading.postValue(Event(false))
                }
                else -> {}
            }
        }
    }

    fun extendSession(extendSessionUseCaseParameters: ExtendSessionParameters) {
        viewModelScope.launch {
            when (val result = extendSessionUseCase.execute(extendSessionUseCaseParameters)) {
                is Result.Error -> {
                    analyticsHelper.track("Error", result.messageCode.toString())
                    handleError(result)
                }

                is Result.Success -> {
                    _extendResult.postValue(Event(Unit))
                    // Each successful extension counts one more session and starts a one-minute
                    // countdown.
                    startSessionCountdown()
                }
                else -> {}
            }
        }
    }

    /**
     * Suspends, so the caller supplies the coroutine scope and handles failures.
     */
    suspend fun endSession(params: EndSessionParams) {
        endSessionUseCase.execute(params)
    }

    suspend fun uploadPhoto(params: PhotoUploadParameters): Result<Unit> {
        return photoUploadUseCase.execute(params)
    }

    fun startReadingTimer(timeInMillis: Long = READING_DURATION) {
        cancelReadingTimer()

        // Shows the full time at once instead of leaving the old text until the first tick.
        sessionCountdownText.value = TimeFormatter.format(timeInMillis)

        readingTimer = object : CountDownTimer(timeInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sessionCountdownText.value = TimeFormatter.format(millisUntilFinished)
                val session = ReadingSession.getInstance()
                // Each tick stores the time left, so updateTimer can resume within about a second
                // of where the countdown stood.
                session.remainingTime = millisUntilFinished
            }

            override fun onFinish() {
                val session = ReadingSession.getInstance()
                // Offer an extension while extra sessions remain for this reading type
                if (session.sessionCount < getReadingLevel()) {
                    startExtensionTimer()
                } else {
                    sessionCountdownText.value = null
                    session.remainingTime = null
                }
            }
        }.start()
    }

    fun startSessionCountdown(timeInMillis: Long = SESSION_DURATION) {
        cancelSessionTimer()
        val session = ReadingSession.getInstance()
        // The count is raised before the countdown starts, so its onFinish compares the count that
        // already includes this session.
        session.sessionCount++

        sessionCountdownText.value = TimeFormatter.format(timeInMillis)

        startSessionTimer(timeInMillis)
    }

    fun startSessionTimer(timeInMillis: Long = READING_DURATION) {
        // This method does not cancel an earlier sessionTimer. startSessionCountdown cancels it
        // before calling here.
        sessionTimer = object : CountDownTimer(timeInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                sessionCountdownText.value = TimeFormatter.format(millisUntilFinished)
                ReadingSession.getInstance().remainingTime = millisUntilFinished
            }

            override fun onFinish() {
                val session = ReadingSession.getInstance()
                // Offer an extension while extra sessions remain for this reading type
                if (session.sessionCount < getReadingLevel()) {
                    startExtensionTimer()
                } else {
                    sessionCountdownText.value = null
                    session.remainingTime = null
                }
            }
        }.start()
    }


    fun cancelReadingTimer() {
        readingTimer?.cancel()
    }

    fun cancelSessionTimer() {
        sessionTimer?.cancel()
    }

    fun cancelExtensionTimer() {
        extensionTimer?.cancel()
    }

    private fun getReadingLevel(): Int {
        // The number of sessions a reading type may reach, read by both countdowns' onFinish.
        // Types not listed get 0 and so no extension.
        return when (selectedReadingType) {
            ReadingType.ReadingTypeKey.PALM -> 2
            ReadingType.ReadingTypeKey.COFFEE -> 2
            else -> 0
        }
    }

    fun getIsPhotoType(): Boolean {
        // Only these three types go without photos. Every other type, and a null type, is treated
        // as a photo reading.
        return when (selectedReadingType) {
            ReadingType.ReadingTypeKey.CLAIRVOYANCE -> false
            ReadingType.ReadingTypeKey.ASTROLOGY -> false
            ReadingType.ReadingTypeKey.DREAM -> false
            else -> true
        }
    }

    private fun startExtensionTimer(timeInMillis: Long = EXTENSION_DURATION) {
        cancelExtensionTimer()

        // While this text is non-null, the extension offer is open. It becomes null after thirty
        // seconds, unless cancelled first.
        extensionCountdownText.value = TimeFormatter.format(timeInMillis)

        extensionTimer = object : CountDownTimer(timeInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                extensionCountdownText.value = TimeFormatter.format(millisUntilFinished)
            }

            override fun onFinish() {
                extensionCountdownText.value = null
            }
        }.start()
    }

    /** The reading type, under the name the photo screen uses. */
    var readingType by ::selectedReadingType

    // The countdowns under the names the screens observe them by: null ends the session (or its
    // offer of more time).
    val sessionTimeText get() = sessionCountdownText
    val sessionTime get() = sessionCountdownText
    val sessionEnd get() = sessionCountdownText
    val extendTimeText get() = extensionCountdownText
    val extensionTime get() = extensionCountdownText
    val sessionExtend get() = extensionCountdownText

    /** The send screen's form: the photos to upload, the question, method and language. */
    var photos: List<SelectedPhotoModel> = emptyList()
    var question = ""
    var readingMethod: ReadingMethod? = null
    var language: String? = null

    /**
     * The JVM name avoids a clash with the readingType property's generated setter, which has the
     * same erased signature.
     */
    @JvmName("chooseReadingType")
    fun setReadingType(key: ReadingType.ReadingTypeKey) {
        selectedReadingType = key
    }

    /** Stops every countdown without ending the session, when a screen leaves it or hands it on. */
    fun stopTimers() {
        // Cancelling a timer that has already finished, or was never started, does nothing. So
        // this is safe to call at any point.
        cancelReadingTimer()
        cancelSessionTimer()
        cancelExtensionTimer()
    }

    fun stopTimer() = stopTimers()
    fun stopSessionTimer() = stopTimers()
    fun pauseTimer() = stopTimers()
    fun resetTimer() = stopTimers()
    fun stopExtendTimer() = cancelExtensionTimer()

    /** Stops the countdowns and forgets where the session stood, so the next screen counts afresh. */
    fun clearSession() {
        // Resets the extension count to 0, so the next reading starts with its full number of
        // offers.
        stopTimers()
        ReadingSession.getInstance().apply {
            remainingTime = null
            sessionCount = 0
        }
    }

    fun resetState() = clearSession()

    /**
     * Cancels the countdowns so their callbacks stop writing to LiveData once the ViewModel is
     * gone.
     */
    override fun onCleared() = stopTimers()

    fun clearPhotos() {
        // Kept apart from clearForm, which leaves the photos in place.
        photos = emptyList()
    }

    fun clearForm() {
        question = ""
        readingMethod = null
        language = null
    }

    // After the server gave more time: a new countdown.
    fun restartSessionTimer() = startSessionCountdown()
    fun extendSessionTimer() = startSessionCountdown()
    fun refreshSession() = startSessionCountdown()
    fun restartCountdown() = startSessionCountdown()

    /** The photo screen's countdown of a session just started, stored so a return to the screen resumes it. */
    fun startCountdown() {
        // Stores the five-minute length, 300000 ms, in SessionManager before the countdown begins.
        SessionManager.instance.setCounter(READING_DURATION.toInt())
        startReadingTimer()
    }

    /** Resumes the countdown where the session stands, else from [timeInMillis]. */
    fun updateTimer(timeInMillis: Int) = startReadingTimer(ReadingSession.getInstance().remainingTime ?: timeInMillis.toLong())
    /**
     * Used only when ReadingSession has no remainingTime, which is after a final countdown end,
     * after clearSession, or before any tick.
     */
    fun loadSession(timeInMillis: Long) = updateTimer(timeInMillis.toInt())
    fun restoreCountdown(counter: Int) = updateTimer(counter)

    companion object {
        // 300000 ms for the first reading countdown, 30000 ms for an extension offer, and 60000 ms
        // for each extended session.
        private val READING_DURATION = TimeUnit.MINUTES.toMillis(5)
        private val EXTENSION_DURATION = TimeUnit.SECONDS.toMillis(30)
        private val SESSION_DURATION = TimeUnit.MINUTES.toMillis(1)
    }
}
