/*
 * Drives one live reading for LiveActivity and its fragments. setReader checks sign-in, loads the
 * reader and starts the socket connection. Incoming signals then go through onSignal, which feeds
 * the chat, the reader's status, the credits and the call request state. A call runs in stages:
 * requestCall sends the request, the reader's approval comes back, the phone permissions are
 * settled, then an OpenTok session is opened. The session's callbacks create the publisher and
 * subscriber, and endCall tears all of it down. Screens learn of changes through LiveData and
 * one-shot Event holders.
 */
package com.weldetec.kahvefali.ui.reading.live

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.Publisher
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import com.opentok.android.Subscriber
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.base.BaseViewModel
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.reader.GetReaderUseCase
import com.weldetec.kahvefali.domain.reader.ReaderRequest
import com.weldetec.kahvefali.domain.reading.EndSessionParams
import com.weldetec.kahvefali.domain.reading.EndSessionUseCase
import com.weldetec.kahvefali.domain.reading.ExtendSessionParameters
import com.weldetec.kahvefali.domain.reading.ExtendSessionUseCase
import com.weldetec.kahvefali.domain.reading.live.BatteryLimitUseCase
import com.weldetec.kahvefali.domain.reading.live.CheckSupportUseCase
import com.weldetec.kahvefali.domain.reading.live.ConvertSelectedCardsToImagesUseCase
import com.weldetec.kahvefali.domain.reading.live.GetWhatsAppAppointmentDataUseCase
import com.weldetec.kahvefali.domain.reading.live.InitSocketUseCase
import com.weldetec.kahvefali.domain.reading.live.LiveChatUseCase
import com.weldetec.kahvefali.domain.reading.live.SignalsUseCase
import com.weldetec.kahvefali.domain.reading.live.TranslationConsentUseCase
import com.weldetec.kahvefali.domain.user.GetUserUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ServerMessage
import com.weldetec.kahvefali.model.live.TranslateLanguageModel
import com.weldetec.kahvefali.model.live.TranslateLanguageSocketModel
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reader.ReaderStatusType
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.model.reading.Signal
import com.weldetec.kahvefali.model.reading.SignalData
import com.weldetec.kahvefali.model.reading.SignalData.CallRequestType
import com.weldetec.kahvefali.model.reading.SignalData.SignalSource
import com.weldetec.kahvefali.model.reading.SignalData.Type
import com.weldetec.kahvefali.model.reading.SocketApiRequest
import com.weldetec.kahvefali.model.reading.SocketApiResponse
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.ui.permission.live.PermissionHandler
import com.weldetec.kahvefali.ui.reading.live.dialogs.LiveDialogType
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import java.time.LocalDateTime

/** The languages a live chat can be translated to; one may be chosen. */
class TranslateLanguages(val models: List<TranslateLanguageModel>) {
    /**
     * Only the first model marked selected counts, should several be marked.
     */
    val selected: TranslateLanguageModel? get() = models.firstOrNull { it.isSelected }

    /**
     * Marks the model with this id and unmarks all others; an unknown id leaves none selected.
     */
    fun selectLanguage(id: Int) = models.forEach { it.isSelected = it.id == id }
}

/**
 * A live reading with a reader: the chat over the server's socket (signals to and from the reader),
 * the call request and the video or voice call (OpenTok), the credits as the reading runs, and
 * ending or extending the session. LiveActivity and its fragments share it.
 */
class LiveViewModel(
    private val context: Context,
    initSocketUseCase: InitSocketUseCase,
    preferenceStorage: PreferenceStorage,
    private val gson: Gson,
    private val appConfigRepository: AppConfigRepository,
    private val analyticsHelper: AnalyticsHelper,
    private val getReaderUseCase: GetReaderUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val liveChatUseCase: LiveChatUseCase,
    private val endSessionUseCase: EndSessionUseCase,
    private val extendSessionUseCase: ExtendSessionUseCase,
    private val checkSupportUseCase: CheckSupportUseCase,
    private val getWhatsAppAppointmentDataUseCase: GetWhatsAppAppointmentDataUseCase,
    val convertSelectedCardsToImagesUseCase: ConvertSelectedCardsToImagesUseCase,
    val batteryLimitUseCase: BatteryLimitUseCase,
    val translationConsentUseCase: TranslationConsentUseCase,
    val signalsUseCase: SignalsUseCase,
) : BaseViewModel(initSocketUseCase, preferenceStorage, false), PermissionHandler,
    Session.SessionListener, PublisherKit.PublisherListener {

    private val storage = preferenceStorage

    /**
     * Set only by setReader. Until then triggerStartChat does nothing, and requests carry a
     * missing reader as null or 0.
     */
    var readerId: Int? = null
        private set

    val reader = MutableLiveData<Reader?>()

    /** The reader's status as the server last told it. */
    val readerStatus = MutableLiveData<ReaderStatusType>()

    /**
     * Derived from the stored user's observable, so it changes whenever the stored user does.
     */
    val credit: LiveData<Int?> = storage.observableUser.map(CreditExtractor)

    // region The chat

    private val chat = mutableListOf<SignalData>()

    /** The chat as shown: the signals by time, with date headers. */
    val messages = MutableLiveData<List<SignalData>>(emptyList())

    /** Signals added to the chat; each posted list is added at once ([notifySignalsAdded] shows them). */
    val addedSignals = object : MutableLiveData<Event<List<SignalData>>>() {
        // Each posted list is added to chat right here, on the posting thread, before delivery.
        // setValue is not overridden, so only postValue feeds the chat.
        override fun postValue(value: Event<List<SignalData>>?) {
            value?.peekContent()?.let(::addSignals)
            super.postValue(value)
        }
    }

    /** False once the chat's history came. */
    val isLoadingHistory = MutableLiveData(true)

    val translateEnabledLiveData = MutableLiveData(false)

    /**
     * Built once from the app config. With no models at all, setTranslation changes nothing.
     */
    val languageList = TranslateLanguages(appConfigRepository.translateLanguageModels.orEmpty())

    /** A battery report went to the reader. */
    val batteryReportSent = MutableLiveData<Event<Unit>>()

    // endregion

    // region The call

    var session: Session? = null
        private set

    /** The user's own video (or voice) in the call. */
    var publisher: Publisher? = null
        private set

    /** The reader's stream in the call, once received. */
    val subscriber = MutableLiveData<Subscriber?>()

    /** The state of the call request: the last request signal (sent, approved, rejected, timed out, busy). */
    val signalLiveData = MutableLiveData<Event<SignalData>>()

    /** The reader is in the call. */
    val isReaderPresent = MutableLiveData(false)

    /** The time left to answer the call request, as "mm:ss". */
    val requestTimeLeft = MutableLiveData<String>()

    val isMuted = MutableLiveData(false)

    /**
     * Remembered so that requiredPermissions and onPermissionsResult know which call was asked
     * for. It is VIDEO until a call button is pressed.
     */
    private var callType = CallRequestType.VIDEO
    private var requestTimer: RequestTimer? = null
    private var readingId: String? = null
    /**
     * True from the reader's approval, or when set through setInReadingSession. It gates the
     * credit warning and the battery reports.
     */
    private var inReadingSession = false
    /**
     * Lets the phone and Bluetooth prompt appear only once per view model; later approvals go
     * straight to refused.
     */
    private var askedCallPermissions = false

    // endregion

    // region Events for LiveActivity and the fragments

    /** Opens the shop. */
    val openShopEvent = MutableLiveData<Event<Unit>>()
    /** The reader joined the call: shows the call. */
    val readerJoinedEvent = MutableLiveData<Event<Unit>>()
    /** Shows a chat message by itself (an image). */
    val newSignal = MutableLiveData<Event<SignalData>>()
    val endCallEvent = MutableLiveData<Event<Unit>>()
    /** Opens the call request screen. */
    val callRequestEvents = MutableLiveData<Event<Unit>>()
    /** Shows the permission screen with this message. */
    val permissionMessages = MutableLiveData<Event<Int>>()
    /** The call's phone and Bluetooth permissions are in place: the call may start. */
    val callPermissionsGranted = MutableLiveData<Event<Int>>()
    /** The call's phone and Bluetooth permissions were refused before: the call starts without them. */
    val callPermissionsRefused = MutableLiveData<Event<Int>>()
    /** The call's phone and Bluetooth permissions are to be asked for. */
    val askCallPermissionsEvent = MutableLiveData<Event<Int>>()
    val permissionWarningEvents = MutableLiveData<Event<Int>>()
    val messageText = MutableLiveData<Event<String>>()
    /** A server error that leaves the screen open. */
    val serverError = MutableLiveData<Event<ServerMessage?>>()
    /** A message after which the screen closes. */
    val closingText = MutableLiveData<Event<String?>>()
    /** A server error after which the screen closes. */
    val closingServerError = MutableLiveData<Event<ServerMessage?>>()
    /** A message (string resource) after which the screen closes. */
    val closingMessage = MutableLiveData<Event<Int>>()
    /** A warning from the reading (credits running out). */
    val dialogMessages = MutableLiveData<Event<LiveDialogType>>()
    /** A confirmation the user asked for. */
    val dialogEvents = MutableLiveData<Event<LiveDialogType>>()
    val confirmDialogEvents = MutableLiveData<Event<DialogParameters>>()
    /** No user is signed in: registering comes first. */
    val signInRequired = MutableLiveData<Event<Unit>>()
    /** The reading is over. */
    val closeEvent = MutableLiveData<Event<Unit>>()

    // endregion

    private val userObserver = FunctionObserver<User?> { user ->
        val price = reader.value?.liveCredit ?: return@FunctionObserver
        // Without a reader price there is no warning. With a price of 25 and a balance of 20
        // during a reading, CREDIT_WARNING is raised; outside a reading nothing happens.
        if (inReadingSession && user != null && user.credit < price) dialogMessages.value = Event(LiveDialogType.CREDIT_WARNING)
    }

    init {
        // Observed forever, since a view model has no lifecycle of its own; onCleared removes the
        // observer.
        storage.observableUser.observeForever(userObserver)
    }

    // region Starting

    /** The chat bot the user came from; -1 when not from the bot. */
    fun setNavigatedFromChatBot(chatBotId: Int) {
        // -1 logs nothing; any other id is logged as text.
        if (chatBotId != -1) analyticsHelper.logEvent("live_from_bot", chatBotId.toString())
    }

    /** With customer support, whose reader must be online. */
    fun setSupport(isSupport: Boolean) {
        if (!isSupport) return
        viewModelScope.launch {
            val support = checkSupportUseCase(Unit)
            // Anything but a successful answer with an ONLINE status, errors and loading included,
            // closes the screen.
            if (support !is Result.Success || support.data.status != ReaderStatusType.ONLINE) {
                closingMessage.value = Event(R.string.live_support_offline)
            }
        }
    }

    /** The reader of the reading, by id or as given; then the chat starts. */
    fun setReader(id: Int, reader: Reader?) {
        readerId = id
        // A reader passed in is shown at once, before the fetch replaces it.
        reader?.let { this.reader.value = it }
        // Without a token nothing is fetched and no chat starts.
        if (storage.getUserToken() == null) {
            signInRequired.value = Event(Unit)
            return
        }
        viewModelScope.launch {
            when (val result = getReaderUseCase(ReaderRequest(id, ReadingTypeKey.LIVE))) {
                is Result.Success -> {
                    this@LiveViewModel.reader.value = result.data.reader
                    readerStatus.value = result.data.reader.status
                    // An offline reader still gets the chat; the appointment question is only
                    // offered alongside it.
                    if (result.data.reader.status == ReaderStatusType.OFFLINE) offerAppointment()
                    triggerStartChat()
                }
                is Result.Error -> closingServerError.value = Event(result.errorMessage)
                Result.Loading -> {}
            }
        }
    }

    /** Joins the reader's live chat room. */
    fun triggerStartChat() {
        // The reader id is passed as text; while it is null, nothing connects.
        readerId?.let { connectSocket(it.toString()) }
    }

    private fun offerAppointment() {
        // Only the positive button acts, calling requestAppointment.
        confirmDialogEvents.value = Event(DialogParameters(
            description = R.string.live_appointment_question,
            positiveButtonText = R.string.live_yes,
            negativeButtonText = R.string.live_no,
            positiveButtonAction = ::requestAppointment
        ))
    }

    /** Asks for a WhatsApp appointment (offered when the reader is offline). */
    fun requestAppointment() {
        viewModelScope.launch {
            when (val result = getWhatsAppAppointmentDataUseCase(Unit)) {
                is Result.Success -> messageText.value = Event(result.data.title)
                is Result.Error -> serverError.value = Event(result.errorMessage)
                Result.Loading -> {}
            }
        }
    }

    // endregion

    // region The chat

    fun sendMessage(text: String) {
        // Blank text is dropped. Other text is trimmed and stamped with the current local time.
        if (text.isBlank()) return
        val signal = SignalData(type = Type.TEXT_MESSAGE, sentTime = LocalDateTime.now(), text = text.trim(), from = SignalSource.USER)
        sendSignal(signal)
        // postValue adds the signal to chat synchronously (see addedSignals), so the snapshot
        // posted next already holds it.
        addedSignals.postValue(Event(listOf(signal)))
        notifySignalsAdded()
    }

    /** Sends [signal] to the reader. */
    fun sendSignal(signal: SignalData) {
        // With no socket, nothing is sent and no error is raised. The signal is wrapped with the
        // reader id and the type's server name, turned into JSON by Gson, and parsed again into a
        // JSONObject for emit.
        socket?.emit("signal", JSONObject(gson.toJson(Signal(signal, readerId?.toString(), signal.type?.serverName))))
    }

    /** Sends a request over the socket; the answer comes as "apiResponse". */
    fun sendApiRequest(type: String, data: Any?) {
        // Answers come back as "apiResponse" through onSocketApiResponse.
        socket?.emit("apiRequest", JSONObject(gson.toJson(SocketApiRequest(data, type))))
    }

    /** Reports the reader with the user's words. */
    fun reportReader(text: String) = sendApiRequest("reportReader", mapOf("readerId" to readerId, "text" to text))

    /** Shows one message by itself. */
    fun onSignalClicked(signal: SignalData) {
        // Only image messages open; taps on other rows are ignored.
        if (signal.type == Type.IMAGE_MESSAGE) newSignal.value = Event(signal)
    }

    /** The cards the user picked for the reader's card request go to the reader and into the chat. */
    fun sendSelectedCards(cards: List<Int>, key: ReadingTypeKey) {
        // Sent with the current readingId, which is null before a call was approved.
        sendSignal(SignalData(type = Type.SELECTED_CARDS, selectedCards = cards, readingTypeKey = key, readingId = readingId))
        viewModelScope.launch { AddSelectedCards(cards, this@LiveViewModel, key).run() }
    }

    /**
     * Runs under the chat lock, since signals arrive from socket callbacks and from coroutines. A
     * reader's signal first clears every typing row. A signal with an id is added only if no row
     * has that id, while one without an id is always added. With rows [3, 5], a new signal 5
     * leaves [3, 5].
     */
    private fun addSignals(signals: List<SignalData>) = synchronized(chat) {
        signals.forEach { signal ->
            if (signal.from == SignalSource.READER) chat.removeAll { it.type == Type.TYPING }
            if (signal.id == null || chat.none { it.id == signal.id }) chat += signal
        }
    }

    /** Shows the chat with the signals added. */
    fun notifySignalsAdded() = synchronized(chat) { messages.postValue(chat.toList()) }

    /** The chat becomes [signals]. */
    fun updateSignals(signals: List<SignalData>) = synchronized(chat) {
        // Replaces the chat without the duplicate and typing rules of addSignals. The nested lock
        // taken in notifySignalsAdded is fine, because JVM monitors are reentrant.
        chat.clear()
        chat += signals
        notifySignalsAdded()
    }

    /** Fetches the user again, for the credits. */
    fun triggerRefresh() {
        viewModelScope.launch { getUserUseCase(Unit) }
    }

    /** Turns the chat's translation into the chosen language on or off. */
    fun setTranslation(enabled: Boolean) {
        // Falls back to the first language. With no languages at all, nothing changes, not even
        // the switch state.
        val language = languageList.selected ?: languageList.models.firstOrNull() ?: return
        // Marked even when translation is switched off.
        storage.translationConsentShown = true
        translateEnabledLiveData.value = enabled
        val status = if (enabled) TranslateStatus.START else TranslateStatus.STOP
        // The server is told to start or stop translating this reader's chat into the language's
        // code.
        socket?.emit("translate", JSONObject(gson.toJson(TranslateLanguageSocketModel(language.code, status, readerId.toString()))))
        showTranslation()
    }

    /** Shows the chat again, with the translations when they are on. */
    fun showTranslation() = notifySignalsAdded()

    /** The battery level changed: a low one is told to the reader. */
    fun onBatteryChanged(level: Int, scale: Int) {
        // Battery levels matter only during a reading.
        if (!inReadingSession) return
        viewModelScope.launch { BatteryLevelUpdate(scale, level, this@LiveViewModel).run() }
    }

    // endregion

    // region The socket

    override fun onSignalData(data: MutableList<SignalData>?) {
        viewModelScope.launch { SignalDataUpdate(data, this@LiveViewModel).run() }
    }

    override fun onSocketError(args: Array<Any>) {
        Timber.tag("LiveViewModel").w("Socket error: ${args.firstOrNull()}")
    }

    override fun onSocketApiResponse(args: Array<Any>?) {
        // A call with no arguments, or a response without a result, is ignored.
        val response = gson.fromJson(args?.firstOrNull()?.toString() ?: return, SocketApiResponse::class.java)
        val body = response.result ?: return
        viewModelScope.launch {
            // The result body goes to liveChatUseCase. A success with a message shows it, and an
            // error shows the server's message.
            when (val result = liveChatUseCase(body)) {
                is Result.Success -> result.data.message?.let { messageText.value = Event(it.toString()) }
                is Result.Error -> serverError.value = Event(result.errorMessage)
                Result.Loading -> {}
            }
        }
    }

    override fun onSocketMessage(args: Array<Any>) {
        // A call with no arguments is ignored.
        val signal = gson.fromJson(args.firstOrNull()?.toString() ?: return, SignalData::class.java)
        // Socket callbacks may arrive off the main thread. viewModelScope runs on the main
        // dispatcher, where onSignal may set LiveData values directly.
        viewModelScope.launch { onSignal(signal) }
    }

    private suspend fun onSignal(signal: SignalData) {
        when (signal.type) {
            Type.CALL_REQUEST_APPROVED -> {
                signalLiveData.value = Event(signal)
                // readingId is kept for ending or extending the session and for card signals.
                readingId = signal.readingId
                inReadingSession = true
                // The call id is the digits of readingId: "r12-7" gives 127, and a value with no
                // digits gives 0.
                askCallPermissions(signal.readingId?.filter(Char::isDigit)?.toIntOrNull() ?: 0, signal)
            }
            Type.CALL_REQUEST_REJECTED, Type.READING_REQUEST_TIME_OUT -> {
                // The countdown stops, and the rejection or time-out becomes the request state.
                requestTimer?.cancel()
                signalLiveData.value = Event(signal)
            }
            Type.READER_STATUS_UPDATED -> {
                // An unknown or missing value ends the handling here.
                val status = signal.value?.let(ReaderStatusType::fromServerValue) ?: return
                readerStatus.value = status
                // A busy reader while the user's request is still pending counts as the answer:
                // the countdown stops and the busy signal becomes the request state.
                if (status == ReaderStatusType.BUSY && signalLiveData.value?.peekContent()?.type == Type.CALL_REQUEST_SENT) {
                    requestTimer?.cancel()
                    signalLiveData.value = Event(signal)
                }
                BusyStatusUpdate(status, this).run()
            }
            Type.USER_CREDIT_DECREASE, Type.USER_GIFT_MINUTES_DECREASE -> {
                // The server's balance replaces the stored user's credit, if a user is stored, and
                // the row is also shown in the chat.
                signal.userCredit?.let { credit -> storage.user?.let { storage.saveUser(it.copy(credit = credit)) } }
                addSignal(signal)
            }
            Type.READING_ENDED -> {
                addSignal(signal)
                // The row is added, the call is torn down, then the screen closes. The shop opens
                // only when hasCredit is false, not when it is missing.
                endCall()
                closeEvent.value = Event(Unit)
                if (signal.hasCredit == false) openShopEvent.value = Event(Unit)
            }
            // The stream ended: only the call is torn down, and the reading goes on.
            Type.STREAM_ENDED -> endCall()
            Type.BLOCKED -> closingText.value = Event(signal.text)
            // The reading time changed, so the user is offered an extension.
            Type.READING_TIME_UPDATED -> dialogMessages.value = Event(LiveDialogType.EXTEND_SESSION)
            Type.CALL_REQUEST_SENT, Type.BATTERY_LEVEL, null -> {}
            else -> addSignal(signal)
        }
    }

    private fun addSignal(signal: SignalData) {
        // postValue adds the signal to chat at once (see addedSignals), and then the new snapshot
        // is posted.
        addedSignals.postValue(Event(listOf(signal)))
        notifySignalsAdded()
    }

    // endregion

    // region The call

    fun setInReadingSession(inSession: Boolean) {
        // Sets the flag read by userObserver and onBatteryChanged.
        inReadingSession = inSession
    }

    fun onVideoCallClicked() = requestCall(CallRequestType.VIDEO)

    fun onVoiceCallClicked() = requestCall(CallRequestType.VOICE)

    /**
     * Depends on the last call type: video needs the camera and the microphone, voice only the
     * microphone.
     */
    override val requiredPermissions: Array<String>
        get() = if (callType == CallRequestType.VIDEO) arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        else arrayOf(Manifest.permission.RECORD_AUDIO)

    /** Asks the reader for a call: with the camera and microphone allowed and enough credits. */
    private fun requestCall(type: CallRequestType) {
        callType = type
        // Missing permissions show the permission screen and stop here; onPermissionsResult
        // retries once they are granted.
        if (requiredPermissions.any { !granted(it) }) {
            permissionMessages.value = Event(if (type == CallRequestType.VIDEO) R.string.live_permission_video else R.string.live_permission_voice)
            return
        }
        // A missing price counts as 0. The balance comes from credit, else from the stored user,
        // else 0. A price of 40 with a balance of 35 raises CREDIT_WARNING and sends nothing.
        val price = reader.value?.liveCredit ?: 0
        if ((credit.value ?: storage.user?.credit ?: 0) < price) {
            dialogEvents.value = Event(LiveDialogType.CREDIT_WARNING)
            return
        }
        // The call type travels as its server name in value.
        val request = SignalData(type = Type.CALL_REQUEST_SENT, sentTime = LocalDateTime.now(), value = type.serverName, from = SignalSource.USER)
        sendSignal(request)
        signalLiveData.value = Event(request)
        isReaderPresent.value = false
        callRequestEvents.value = Event(Unit)
        requestTimer?.cancel()
        // Any older countdown is cancelled before a new one of CALL_REQUEST_MILLIS starts.
        requestTimer = RequestTimer(this, CALL_REQUEST_MILLIS).also { it.start() }
    }

    override fun onPermissionsResult(granted: Boolean) {
        if (!granted) return
        // Voice calls go through requestCall again, which checks the permissions and credits once
        // more.
        if (callType == CallRequestType.VIDEO) StartVideoCallAction(this)() else onVoiceCallClicked()
    }

    /** Withdraws the call request. */
    fun cancelCallRequest() {
        requestTimer?.cancel()
        // The user's withdrawal is sent as a rejection signal.
        sendSignal(SignalData(type = Type.CALL_REQUEST_REJECTED, from = SignalSource.USER))
        endCallEvent.value = Event(Unit)
    }

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** The call's phone and Bluetooth permissions (asked from Android 12 on), before the call starts. */
    private fun askCallPermissions(callId: Int, approval: SignalData) {
        // Held until handlePermissionResult, which needs its session data.
        pendingApproval = approval
        // Asked only from API level S on, and only when either permission is missing.
        val needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !(granted(Manifest.permission.BLUETOOTH_CONNECT) && granted(Manifest.permission.READ_PHONE_STATE))
        when {
            !needed -> callPermissionsGranted.value = Event(callId)
            askedCallPermissions -> callPermissionsRefused.value = Event(callId)
            else -> {
                askedCallPermissions = true
                askCallPermissionsEvent.value = Event(callId)
            }
        }
    }

    private var pendingApproval: SignalData? = null

    /** Starts the approved call; without the phone and Bluetooth permissions, after a warning. */
    fun handlePermissionResult(callId: Int, granted: Boolean) {
        Timber.tag("LiveViewModel").d("Call $callId permitted: $granted")
        if (!granted) permissionWarningEvents.value = Event(R.string.live_bluetooth_warning)
        // Without a pending approval (none came, or it was already used) nothing starts. Clearing
        // it makes a second result do nothing.
        val approval = pendingApproval ?: return
        pendingApproval = null
        // The approval's info is the session id and its text the token, as Session.Builder and
        // connect take them. The session's callbacks come to this view model.
        setOpenTokSession(Session.Builder(context, appConfigRepository.opentokApiKey, approval.info.orEmpty()).build().apply {
            setSessionListener(this@LiveViewModel)
            connect(approval.text.orEmpty())
        })
    }

    fun setOpenTokSession(session: Session?) {
        this.session = session
    }

    fun toggleMute() {
        // A missing value counts as unmuted, so the first tap mutes.
        val muted = isMuted.value != true
        isMuted.value = muted
        // With no publisher yet, only the muted state changes.
        publisher?.publishAudio = !muted
    }

    /** The user ends the call: the reader is told and the reading goes on in the chat. */
    fun sendStreamEnded() {
        sendSignal(SignalData(type = Type.STREAM_ENDED, from = SignalSource.USER, readingId = readingId))
        endCall()
    }

    /**
     * Also works without a session, resetting only the state. Clearing subscriber empties the call
     * screen's frame, and endCallEvent tells the screens.
     */
    private fun endCall() {
        requestTimer?.cancel()
        session?.disconnect()
        session = null
        publisher = null
        subscriber.value = null
        isReaderPresent.value = false
        endCallEvent.value = Event(Unit)
    }

    override fun onConnected(session: Session?) {
        // Audio is always published, video only for video calls. The publisher is built here
        // because publishing needs a connected session.
        publisher = Publisher.Builder(context).videoTrack(callType == CallRequestType.VIDEO).build().also {
            it.setPublisherListener(this)
            session?.publish(it)
        }
    }

    override fun onDisconnected(session: Session?) {}

    override fun onStreamReceived(session: Session?, stream: Stream?) {
        // A null stream is ignored.
        stream ?: return
        // The reader's stream becomes the subscriber that LiveCallFragment shows.
        subscriber.value = Subscriber.Builder(context, stream).build().also { session?.subscribe(it) }
        isReaderPresent.value = true
        readerJoinedEvent.value = Event(Unit)
    }

    override fun onStreamDropped(session: Session?, stream: Stream?) {
        // Only the subscriber goes; the session stays connected, so a stream can arrive again.
        subscriber.value = null
    }

    override fun onError(session: Session?, e: OpentokError?) {
        Timber.tag("LiveViewModel").e("Session error: ${e?.message}")
    }

    override fun onStreamCreated(publisherKit: PublisherKit, stream: Stream) {}

    override fun onStreamDestroyed(publisherKit: PublisherKit, stream: Stream) {}

    override fun onError(publisherKit: PublisherKit, opentokError: OpentokError) {
        // Publisher errors reach the user as a server warning.
        permissionWarningEvents.value = Event(R.string.warning_server_error)
    }

    // endregion

    // region The session

    /** Asks the user to confirm ending the reading. */
    fun onEndSessionClicked() {
        dialogEvents.value = Event(LiveDialogType.END_SESSION)
    }

    /** The user confirmed a dialog of [type]. */
    fun onDialogConfirmed(type: LiveDialogType) {
        when (type) {
            LiveDialogType.CREDIT_WARNING -> openShopEvent.value = Event(Unit)
            LiveDialogType.END_SESSION -> endSession()
            LiveDialogType.EXTEND_SESSION -> extendSession()
        }
    }

    /** Ends the reading on the server; the server's end signal closes it here. */
    fun endSession() {
        // Without a readingId nothing is sent; a missing readerId goes as 0.
        val id = readingId ?: return
        viewModelScope.launch {
            val result = endSessionUseCase(EndSessionParams(ReadingTypeKey.LIVE, readerId ?: 0, id))
            if (result is Result.Error) serverError.value = Event(result.errorMessage)
        }
    }

    fun extendSession() {
        // Same rules as endSession; a success may carry a message, which is shown.
        val id = readingId ?: return
        viewModelScope.launch {
            when (val result = extendSessionUseCase(ExtendSessionParameters(ReadingTypeKey.LIVE, readerId ?: 0, id))) {
                is Result.Success -> result.data.message?.let { messageText.value = Event(it.toString()) }
                is Result.Error -> serverError.value = Event(result.errorMessage)
                Result.Loading -> {}
            }
        }
    }

    // endregion

    override fun onCleared() {
        // Removing the forever observer, stopping the countdown and disconnecting the session
        // keeps none of them running after the view model is gone.
        storage.observableUser.removeObserver(userObserver)
        requestTimer?.cancel()
        session?.disconnect()
        super.onCleared()
    }

    /**
     * CALL_REQUEST_MILLIS is 60 000 ms, one minute; requestCall passes it to RequestTimer.
     */
    companion object {
        /** How long the reader has to answer a call request. */
        const val CALL_REQUEST_MILLIS = 60_000L
    }
}
