/*
 * Drives a chat room screen: it lists rooms with a search filter and a timed refresh, starts a
 * chosen room through StartChatRoomUseCase, then opens a socket for room signals and an OpenTok
 * session for the reader's video stream. Joining runs onJoinRoom or onJoinRoomListing, which clear
 * the old room and store chatRoomId, and then startChat. On success, startChat stores the start
 * response before connectSocket registers the socket handlers and initOpenTok builds the session
 * from that response. Socket handlers parse each JSON payload with Gson into LiveData state or
 * one-shot Event values for the UI. Most state is set with postValue so handlers on socket threads
 * can publish it; a few fields use value where the next line must read the new value.
 */
package com.weldetec.kahvefali.ui.chatroom

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.NoNetworkException
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.chatrooms.GetChatRoomLinkUseCase
import com.weldetec.kahvefali.domain.chatrooms.GetChatRoomsUseCase
import com.weldetec.kahvefali.domain.prefs.UserLoggedInUseCase
import com.weldetec.kahvefali.domain.reading.live.InitSocketParameters
import com.weldetec.kahvefali.domain.reading.live.InitSocketUseCase
import com.weldetec.kahvefali.domain.reading.room.StartChatRoomUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ChatRoomStartResponse
import com.weldetec.kahvefali.model.api.ChatRoomsResponse
import com.weldetec.kahvefali.model.api.EnabledType
import com.weldetec.kahvefali.model.chat_room.ChatRoom
import com.weldetec.kahvefali.model.chat_room.ChatRoomSignal
import com.weldetec.kahvefali.model.chat_room.ChatRoomSignalDataRoot
import com.weldetec.kahvefali.model.chat_room.ChatRoomStatisticDataModel
import com.weldetec.kahvefali.model.chat_room.ChatRoomStatusType
import com.weldetec.kahvefali.model.chat_room.CurrentConnectionCount
import com.weldetec.kahvefali.model.chat_room.CurrentJoinedUserInfo
import com.weldetec.kahvefali.model.chat_room.ForceDisconnectType
import com.weldetec.kahvefali.model.chat_room.MessageStatus
import com.weldetec.kahvefali.model.chat_room.PrivateChatRequestStatus
import com.weldetec.kahvefali.model.chat_room.ReceiveMessage
import com.weldetec.kahvefali.model.chat_room.RoomStatus
import com.weldetec.kahvefali.model.chat_room.SendMessage
import com.weldetec.kahvefali.model.chat_room.StatusEnabledType
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.successOr
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.util.initials
import com.google.gson.Gson
import com.opentok.android.Connection
import com.opentok.android.OpentokError
import com.opentok.android.PublisherKit
import com.opentok.android.Session
import com.opentok.android.Stream
import io.socket.client.Socket
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Acts as its own listener for the OpenTok session and publisher, so every OpenTok callback below
 * lands on this instance; the session itself is created in initOpenTok and held in session.
 */
class ChatRoomViewModel(
    private val analyticsHelper: AnalyticsHelper,
    private val getChatRoomsUseCase: GetChatRoomsUseCase,
    private val startChatUseCase: StartChatRoomUseCase,
    private val appConfigRepository: AppConfigRepository,
    private val initSocketUseCase: InitSocketUseCase,
    private val preferenceStorage: PreferenceStorage,
    private val userLoggedInUseCase: UserLoggedInUseCase,
    private val gson: Gson,
    private val getChatRoomLinkUseCase: GetChatRoomLinkUseCase,
    private val context: Context
) : ViewModel(), Session.SessionListener, PublisherKit.PublisherListener,
    Session.ConnectionListener, Session.StreamPropertiesListener,
    Session.ReconnectionListener {
    /**
     * Guards startChat against a second start while a request is in flight; it is cleared at the
     * end of that coroutine on every result, so the delayed retry after a network error can run.
     */
    private var chatStarting = false
    /**
     * OpenTok session of the current room; set by initOpenTok after connect is requested and
     * nulled by resetPrivateChat.
     */
    var session: Session? = null

    /**
     * A non-null socket makes connectSocket return early; outside connectSocket, only
     * clearSocketIfNeeded sets it back to null.
     */
    var socket: Socket? = null
        private set
    /**
     * Room chosen by onConnectionRequest; startChat does nothing while it is null, and
     * onShareChatRoomLink fetches the link for it.
     */
    var chatRoomId: Int? = null

    /**
     * Starts at 0, takes the reader's credit in onChatStarted and is posted as null by
     * clearChatRoom.
     */
    val liveCredit = MutableLiveData<Int?>(0)
    private val isUserLoggedIn = MutableLiveData<Boolean>().apply {
        value = preferenceStorage.user != null
    }
    /**
     * Read from preferences once, when the view model is built.
     */
    var lastReaderName: String? = preferenceStorage.lastReaderName
        private set

    /**
     * Set true at the start of each room fetch or chat start; cleared at their end, or by
     * connectSocket or initOpenTok on the success path of startChat.
     */
    private val _isLoading = MediatorLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
        get() = _isLoading

    /**
     * Start response of the current room; readerId, sendSignal and initOpenTok read it, and
     * clearChatRoom posts null.
     */
    private val _chatStartResponse = MutableLiveData<ChatRoomStartResponse?>()
    val chatStartResponse: LiveData<ChatRoomStartResponse?>
        get() = _chatStartResponse

    /**
     * Shown count text; set from the start response, updated by the count signal and reset to "0"
     * by clearChatRoom.
     */
    private val _currentConnectionCount = MutableLiveData<String>()
    val currentConnectionCount: LiveData<String>
        get() = _currentConnectionCount

    private val _receivedMessage = MutableLiveData<Event<ReceiveMessage>>()
    val receivedMessage: LiveData<Event<ReceiveMessage>>
        get() = _receivedMessage

    private val _joinedUserInfoText = MutableLiveData<Event<String>>()
    val joinedUserInfoText: LiveData<Event<String>>
        get() = _joinedUserInfoText

    private val _closeClicked = MutableLiveData<Event<Unit>>()
    val closeClicked: LiveData<Event<Unit>>
        get() = _closeClicked

    private val _loginRequired = MutableLiveData<Event<Unit>>()
    val loginRequired: LiveData<Event<Unit>>
        get() = _loginRequired

    /**
     * Posted from the start response in onChatStarted.
     */
    val roomErrorExpirationTime = MutableLiveData<Int>()

    private val _dialogLiveData = MutableLiveData<Event<DialogParameters>>()
    val dialogLiveData: LiveData<Event<DialogParameters>>
        get() = _dialogLiveData

    private val _privateChatTransferRooms = MutableLiveData<Event<List<ChatRoom>>>()
    val privateChatTransferRooms: LiveData<Event<List<ChatRoom>>>
        get() = _privateChatTransferRooms

    private val _roomIsFullRooms = MutableLiveData<Event<List<ChatRoom>>>()
    val roomIsFullRooms: LiveData<Event<List<ChatRoom>>>
        get() = _roomIsFullRooms

    private val _privateChatTransfer = MutableLiveData<Event<Unit>>()
    val privateChatTransfer: LiveData<Event<Unit>>
        get() = _privateChatTransfer

    private val _openStatistic = MutableLiveData<Event<ChatRoomStatisticDataModel?>>()
    val openStatistic: LiveData<Event<ChatRoomStatisticDataModel?>>
        get() = _openStatistic

    private val _infoMessage = MutableLiveData<Event<Int>>()

    private val _publisherError = MutableLiveData<Event<Int>>()
    val publisherError: LiveData<Event<Int>>
        get() = _publisherError

    private val _privateChatApproved = MutableLiveData<Event<Unit>>()
    val privateChatApproved: LiveData<Event<Unit>>
        get() = _privateChatApproved

    private val _backClicked = MutableLiveData<Event<Unit>>()
    val backClicked: LiveData<Event<Unit>>
        get() = _backClicked

    /**
     * These flags are mutable LiveData the UI can bind to; socket handlers and clearChatRoom
     * update them with postValue.
     */
    val privateRequestSent = MutableLiveData(false)
    val privateChatEnabled = MutableLiveData(false)
    /**
     * Also gates onReceiveMessage: incoming messages are dropped unless this is true. The message
     * status signal and the start response switch it, and clearChatRoom turns it off.
     */
    val messageEnabled = MutableLiveData(true)
    val showPrivateRequestDialog = MutableLiveData(false)

    private val _privateRequestEvent = MutableLiveData<Event<Unit>>()
    val privateRequestEvent: LiveData<Event<Unit>>
        get() = _privateRequestEvent

    private val _duplicateSession = MutableLiveData<Event<Unit>>()
    val duplicateSession: LiveData<Event<Unit>>
        get() = _duplicateSession

    /**
     * Holds only a remote stream; the stream callbacks skip any stream whose connection is this
     * session's own.
     */
    var streamLiveData = MutableLiveData<Stream?>()
        private set
    /**
     * Moves message delivery onto the main thread and schedules the startChat retry; onCleared
     * removes its pending work.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val noNetwork = MutableLiveData(false)
    val isInfoVisible = MutableLiveData(false)

    /**
     * Last full room list from getChatRooms; rebuildChatRoomResponse filters it into
     * _chatRoomsResponse.
     */
    private val _allChatRoomsResponse = MutableLiveData<ChatRoomsResponse?>()

    private val _chatRoomsResponse = MutableLiveData<Event<ChatRoomsResponse>>()
    val chatRoomsResponse: LiveData<Event<ChatRoomsResponse>>
        get() = _chatRoomsResponse

    val isSearchEmpty = MutableLiveData(true)
    val isSearchFocused = MutableLiveData(false)

    private val _serverError = MutableLiveData<Event<Int>>()
    val serverError: LiveData<Event<Int>>
        get() = _serverError

    private val _popupMessage = MutableLiveData<Event<Int>>()
    val popupMessage: LiveData<Event<Int>>
        get() = _popupMessage

    private val _closedRoomRooms = MutableLiveData<Event<List<ChatRoom>>>()
    val closedRoomRooms: LiveData<Event<List<ChatRoom>>>
        get() = _closedRoomRooms

    private val _joinRoomListing = MutableLiveData<Event<Unit>>()
    val joinRoomListing: LiveData<Event<Unit>>
        get() = _joinRoomListing

    private val _joinRoom = MutableLiveData<Event<Unit>>()
    val joinRoom: LiveData<Event<Unit>>
        get() = _joinRoom

    private val _reconnect = MutableLiveData<Event<Unit>>()
    val reconnect: LiveData<Event<Unit>>
        get() = _reconnect

    private val _roomActive = MutableLiveData<Event<Unit>>()
    val roomActive: LiveData<Event<Unit>>
        get() = _roomActive

    /**
     * Category of the current room; getChatRoomAndThrowPopupEvent ranks suggested rooms by it.
     */
    private val _roomCategory = MutableLiveData<FeedCategory.FeedCategoryKey?>()
    val roomCategory: LiveData<FeedCategory.FeedCategoryKey?>
        get() = _roomCategory

    private val _messageSent = MutableLiveData<Event<Unit>>()
    val messageSent: LiveData<Event<Unit>>
        get() = _messageSent

    private val _showShareLinkEvent = MutableLiveData<Event<String>>()
    val showShareLinkEvent: LiveData<Event<String>>
        get() = _showShareLinkEvent

    /**
     * Search text applied by rebuildChatRoomResponse; an empty text matches every room, since
     * contains with an empty string is true.
     */
    private val _searchText = MutableLiveData("")
    /**
     * Posted false once a room is chosen in onConnectionRequest; onShowRoomListChanged sets it
     * directly.
     */
    val showRoomList = MutableLiveData(true)

    /**
     * Blocks onSendText while true; it is set when a message is sent and cleared through
     * resetSending.
     */
    private val _isSending = MutableLiveData(false)

    private val _infoDialogDismissed = MutableLiveData<Event<Unit>>()
    val infoDialogDismissed: LiveData<Event<Unit>>
        get() = _infoDialogDismissed

    private val _readerDetailEvent = MutableLiveData<Event<Unit>>()
    val readerDetailEvent: LiveData<Event<Unit>>
        get() = _readerDetailEvent

    /** Set once the user came back from a live reading to the room list. */
    val liveReturned = MutableLiveData(false)

    /** The room's reader, for the live reading that a private chat becomes. */
    val readerId: Int?
        get() = _chatStartResponse.value?.reader?.id

    /** Whether repeatInterval still calls onRepeatIntervalElapsed; null counts as enabled. */
    val repeatEnabled = MutableLiveData<Boolean?>()

    /**
     * Fetches rooms to offer alternatives after the current room became unavailable. A failed
     * fetch or an empty list falls back to a plain message, a transfer event or the statistic as
     * given; otherwise the matching event carries up to five suggested rooms.
     */
    private fun getChatRoomAndThrowPopupEvent(
        popupType: PopupType,
        statistic: ChatRoomStatisticDataModel?
    ) {
        viewModelScope.launch {
            _isLoading.postValue(true)
            val result = getChatRoomsUseCase(Unit)
            if (result is Result.Success) {
                val rooms = result.data.rooms
                // An empty list and a failed fetch lead to the same fallbacks.
                if (rooms.isNullOrEmpty()) {
                    when (popupType) {
                        PopupType.COSED_ROOM -> {
                            _popupMessage.postValue(Event(R.string.chat_room_has_ended))
                        }
                        PopupType.PRIVATE_CHAT_TRANSFER -> {
                            _privateChatTransfer.postValue(Event(Unit))
                        }
                        PopupType.CLOSED_ROOM_BY_STATISTIC -> {
                            _openStatistic.postValue(Event(statistic))
                        }
                        PopupType.ROOM_IS_FULL -> {
                            _popupMessage.postValue(Event(R.string.room_is_full))
                        }
                    }
                } else {
                    // Rooms of the current room's category come first; others are appended only
                    // when fewer than four matched. Example: seven rooms, two in the category: 2 <
                    // 4, so the five others are appended (7), then the sublist from index 5 is
                    // cleared, leaving five.
                    val chatRoomList =
                        rooms.filter { it.category == _roomCategory.value }.toMutableList()
                    if (chatRoomList.size < 4) {
                        chatRoomList.addAll(rooms.filter { it.category != _roomCategory.value })
                    }
                    if (chatRoomList.size > 4) {
                        chatRoomList.subList(5, chatRoomList.size).clear()
                    }
                    when (popupType) {
                        PopupType.COSED_ROOM -> {
                            _closedRoomRooms.postValue(Event(chatRoomList))
                        }
                        PopupType.PRIVATE_CHAT_TRANSFER -> {
                            _privateChatTransferRooms.postValue(Event(chatRoomList))
                        }
                        PopupType.CLOSED_ROOM_BY_STATISTIC -> {
                            // When other rooms exist, the statistic is sent as a copy with
                            // hasExtraRooms set to true.
                            _openStatistic.postValue(Event(statistic?.copy(hasExtraRooms = true)))
                        }
                        PopupType.ROOM_IS_FULL -> {
                            _roomIsFullRooms.postValue(Event(chatRoomList))
                        }
                    }
                }
            } else {
                when (popupType) {
                    PopupType.COSED_ROOM -> {
                        _popupMessage.postValue(Event(R.string.chat_room_has_ended))
                    }
                    PopupType.PRIVATE_CHAT_TRANSFER -> {
                        _privateChatTransfer.postValue(Event(Unit))
                    }
                    PopupType.CLOSED_ROOM_BY_STATISTIC -> {
                        _openStatistic.postValue(Event(statistic))
                    }
                    PopupType.ROOM_IS_FULL -> {
                        _popupMessage.postValue(Event(R.string.room_is_full))
                    }
                }
            }
            // Reached on every path, as none of the result branches returns early.
            _isLoading.postValue(false)
        }
    }

    /**
     * Incoming messages are dropped while messageEnabled is not true. Socket handlers do not run
     * on the main thread, so each message is handed to it (postValue would keep only the last).
     */
    private fun onReceiveMessage(args: Array<out Any?>?) {
        if (messageEnabled.value == true) {
            Timber.d("message is %s", args?.firstOrNull().toString())
            val json = args?.firstOrNull() as? JSONObject
            val dataObj: ChatRoomSignalDataRoot<ReceiveMessage> = gson.fromJson(
                json.toString(),
                ReceiveMessageSignalToken().type
            )

            val message = dataObj.data

            Timber.d("message is %s", message.toString())
            mainHandler.post { _receivedMessage.value = Event(message) }
        }
    }

    /**
     * messageEnabled becomes true only for ENABLE; any other status turns it off, which also makes
     * onReceiveMessage drop incoming messages.
     */
    private fun onMessageSendStatusChanged(args: Array<out Any?>?) {
        val json = args?.firstOrNull() as? JSONObject
        val dataObj: ChatRoomSignalDataRoot<MessageStatus> = gson.fromJson(
            json.toString(),
            MessageStatusSignalToken().type
        )
        val messageStatus = dataObj.data
        Timber.d("onMessageSendStatusChanged %s", messageStatus.status.toString())
        messageEnabled.postValue(messageStatus.status == StatusEnabledType.ENABLE)
    }

    /**
     * PASSIVE tears the room down and offers alternatives; ACTIVE and ReConnect are passed to the
     * UI as events; any other status is ignored.
     */
    private fun onRoomStatusChangedEvent(args: Array<out Any?>?) {
        val json = args?.firstOrNull() as? JSONObject
        val dataObj: ChatRoomSignalDataRoot<RoomStatus> = gson.fromJson(
            json.toString(),
            RoomStatusSignalToken().type
        )
        val status = dataObj.data

        Timber.d("onRoomStatusChangedEvent %s", status)
        when (status.status) {
            ChatRoomStatusType.PASSIVE -> handleRoomStatusPassive(status)
            ChatRoomStatusType.ACTIVE -> _roomActive.postValue(Event(Unit))
            ChatRoomStatusType.ReConnect -> _reconnect.postValue(Event(Unit))
            else -> {
            }
        }
    }

    private fun onCurrentJoinedUserInfo(args: Array<out Any?>?) {
        val json = args?.firstOrNull() as? JSONObject
        val dataObj: ChatRoomSignalDataRoot<CurrentJoinedUserInfo> = gson.fromJson(
            json.toString(),
            CurrentJoinedUserInfoSignalToken().type
        )
        val status = dataObj.data

        // A positive count selects the text with name and count; zero or less shows only the name.
        val infoText = if (status.count > 0) {
            context.getString(
                R.string.people_joined_count,
                status.name,
                status.count
            )
        } else {
            context.getString(R.string.person_joined_name, status.name)
        }

        _joinedUserInfoText.postValue(Event(infoText))
    }

    /**
     * An approved private chat leaves this room: socket and session are released, then a local
     * broadcast with the action BROADCAST_CHAT_ROOM_READER_DETAIL goes out before the UI event.
     */
    private fun onPrivateChatApproved() {
        clearSocketIfNeeded()
        resetPrivateChat()
        val intent = Intent("BROADCAST_CHAT_ROOM_READER_DETAIL")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        _privateChatApproved.postValue(Event(Unit))
    }

    /**
     * clearChatRoom runs first, so the old room's socket and session are gone before the new id is
     * stored.
     */
    private fun onConnectionRequest(roomId: Int) {
        clearChatRoom()
        chatRoomId = roomId
        showRoomList.postValue(false)
    }

    /**
     * Matches the search text case-insensitively against description or name; a null room list
     * gives null rooms in the result. The refresh value is carried over from the response posted
     * before, and containers come from the full response.
     */
    private fun rebuildChatRoomResponse() {
        val chatRoomList = _allChatRoomsResponse.value?.rooms?.filter {
            it.description.contains(_searchText.value.toString(), true) ||
                    it.name.contains(_searchText.value.toString(), true)
        }

        _chatRoomsResponse.postValue(
            Event(
                ChatRoomsResponse(
                    _chatRoomsResponse.value?.peekContent()?.refreshBeforeExpirySeconds,
                    _allChatRoomsResponse.value?.containers,
                    chatRoomList
                )
            )
        )
    }

    /**
     * Schedules one fetch after interval milliseconds; since each successful getChatRooms calls
     * this again, fetches repeat for as long as they succeed. The coroutine ends with
     * viewModelScope.
     */
    private fun startRefreshInterval(interval: Long) {
        viewModelScope.launch {
            delay(interval)
            getChatRooms()
        }
    }

    /**
     * Runs when the room goes passive. A private chat leads to the transfer popup; otherwise the
     * room's statistic is built with hasExtraRooms false and sent through
     * getChatRoomAndThrowPopupEvent.
     */
    private fun handleRoomStatusPassive(status: RoomStatus) {
        clearSocketIfNeeded()
        resetPrivateChat()
        if (status.isPrivateChat == StatusEnabledType.ENABLE) {
            getChatRoomAndThrowPopupEvent(PopupType.PRIVATE_CHAT_TRANSFER, null)
        } else {
            // Duration arrives in seconds, and null counts as 0. Example: 150 s becomes 2 minutes,
            // as TimeUnit truncates.
            val duration = secondsToMinutes(status.duration ?: 0L)
            getChatRoomAndThrowPopupEvent(
                PopupType.CLOSED_ROOM_BY_STATISTIC,
                ChatRoomStatisticDataModel(
                    duration,
                    status.participants,
                    status.likes,
                    false
                )
            )
        }
    }

    private fun secondsToMinutes(seconds: Long): Long {
        val minutes = TimeUnit.SECONDS.toMinutes(seconds)
        return minutes
    }

    /**
     * A socket already made (connected or connecting) is kept; only the loading flag is cleared and no
     * handlers are added again. On a new socket, every handler is registered before connect(), so
     * no early event is missed. The OpenTok session is started only after connect().
     */
    private suspend fun connectSocket(roomId: String) {
        if (socket != null) {
            _isLoading.postValue(false)
            return
        }
        // If the use case returns no data, socket stays null and no handler, connect or
        // initOpenTok runs.
        val result = initSocketUseCase(InitSocketParameters(roomId, true))
        socket = result.data?.apply {
            // Stores the server's session id in preferences; a RuntimeException while reading it
            // is logged and the event is skipped.
            on("session") { args ->
                val sessionId: String?
                try {
                    val json = args.firstOrNull() as? JSONObject
                    sessionId = json?.getString("sessionID")
                } catch (e: RuntimeException) {
                    Timber.tag("ConnectSocketUseCase").e(e)
                    return@on
                }
                Timber.tag("ConnectSocketUseCase").d("session: $sessionId")
                preferenceStorage.setRealmSessionId(sessionId)
            }
            on("chat room") { args -> onReceiveMessage(args) }
            on("current connection count") { args -> onCurrentConnectionCount(args) }
            on("current joined user info") { args -> onCurrentJoinedUserInfo(args) }
            on("room status") { args -> onRoomStatusChangedEvent(args) }
            on("private chat request status") { args -> onPrivateChatRequestStatus(args) }
            on("message status") { args -> onMessageSendStatusChanged(args) }
            // This handler ignores its payload.
            on("private chat request approved") { onPrivateChatApproved() }
            on("forced_disconnect") { args -> onForceDisconnect(args) }
            connect()
            initOpenTok()
        }
    }

    /**
     * Does nothing without a start response, which is why onChatStarted stores it with value
     * before connectSocket. The session is built from the app's OpenTok key and the response's
     * session id, and this class is registered as every listener before connect.
     */
    private fun initOpenTok() {
        val chatStartResponse = _chatStartResponse.value ?: return
        viewModelScope.launch {
            val session = Session.Builder(
                context,
                appConfigRepository.opentokApiKey,
                chatStartResponse.sessionId
            ).build()
            session.setSessionListener(this@ChatRoomViewModel)
            session.setConnectionListener(this@ChatRoomViewModel)
            session.setStreamPropertiesListener(this@ChatRoomViewModel)
            session.setReconnectionListener(this@ChatRoomViewModel)
            // Connects only with a token; an empty token logs an error and leaves the session
            // unconnected, though it is still stored below.
            if (chatStartResponse.token.isNotEmpty()) {
                Timber.tag("LiveChatRoomViewModel")
                    .i("initSession: connecting with token")
                session.connect(chatStartResponse.token)
                // Clears the loading flag that startChat set, on its success path.
                _isLoading.postValue(false)
            } else {
                Timber.tag("LiveChatRoomViewModel")
                    .e("initSession: empty token")
            }
            // Stored after the connect call, so session stays null until this coroutine runs.
            this@ChatRoomViewModel.session = session
        }
    }

    private fun onPrivateChatRequestStatus(args: Array<out Any?>?) {
        val json = args?.firstOrNull() as? JSONObject
        val dataObj: ChatRoomSignalDataRoot<PrivateChatRequestStatus> = gson.fromJson(
            json.toString(),
            PrivateChatRequestStatusSignalToken().type
        )
        val status = dataObj.data
        Timber.d("onChatRoomRequestStatusChanged %s", status.status.toString())
        // privateChatEnabled follows the server: true only for ENABLE.
        privateChatEnabled.postValue(status.status == StatusEnabledType.ENABLE)
    }

    /**
     * Any forced disconnect tears down socket and session; only a ban shows a message and only a
     * duplicate session sends duplicateSession, while other reasons end silently.
     */
    private fun onForceDisconnect(args: Array<out Any?>?) {
        val json = args?.firstOrNull() as? JSONObject
        val dataObj: ChatRoomSignalDataRoot<ForceDisconnectType> = gson.fromJson(
            json.toString(),
            ForceDisconnectSignalToken().type
        )
        val status = dataObj.data
        Timber.d("forcedDisconnect %s", status.reason)
        clearSocketIfNeeded()
        resetPrivateChat()
        status.reason.let {
            if (it == ForceDisconnectReason.USER_BANNED.reason) {
                _popupMessage.postValue(Event(R.string.user_banned_from_chat_room))
            } else if (it == ForceDisconnectReason.DUPLICATE_SESSION.reason) {
                _duplicateSession.postValue(Event(Unit))
            }
        }
    }

    private fun onCurrentConnectionCount(args: Array<out Any?>?) {
        val json = args?.firstOrNull() as? JSONObject
        val dataObj: ChatRoomSignalDataRoot<CurrentConnectionCount> = gson.fromJson(
            json.toString(),
            CurrentConnectionCountSignalToken().type
        )
        val status = dataObj.data

        Timber.d("connection count is %s", status.count ?: "")
        // A null count posts "0"; otherwise formatCount gets the count and whether the stored
        // language is tr.
        val countText = status.count?.let {
            DimensUtil.formatCount(it, preferenceStorage.language == "tr")
        } ?: 0
        _currentConnectionCount.postValue(countText.toString())
    }

    /**
     * Emits only after a chat start set a room id; with no socket the safe call skips the emit.
     * message may be null, as for the private chat request.
     */
    private fun sendSignal(message: SendMessage?, messageType: String) {
        if (chatStartResponse.value?.roomId != null) {
            val signal = ChatRoomSignal(
                message
            )
            val signalJson = JSONObject(gson.toJson(signal))
            Timber.tag("LiveChatRoomViewModel")
                .d("signal type: $messageType")
            Timber.tag("LiveChatRoomViewModel")
                .d("Emitting signal: $signalJson")
            socket?.emit(messageType, signalJson)
        }
    }

    /**
     * Each successful fetch schedules the next one after refreshBeforeExpirySeconds, with null
     * counting as 0; a failed fetch schedules nothing and only clears loading.
     */
    fun getChatRooms() {
        viewModelScope.launch {
            _isLoading.postValue(true)
            val result = getChatRoomsUseCase(Unit)
            if (result is Result.Success) {
                val refreshInterval = result.data.refreshBeforeExpirySeconds
                startRefreshInterval(TimeUnit.SECONDS.toMillis((refreshInterval ?: 0).toLong()))
                // Set with value so rebuildChatRoomResponse on the next line filters the new list;
                // viewModelScope runs this on the main thread.
                _allChatRoomsResponse.value = result.data
                rebuildChatRoomResponse()
            }
            _isLoading.postValue(false)
        }
    }

    /** Fetches the room list again. */
    fun refresh() = getChatRooms()

    /**
     * Same fetch as refresh, for the repeat interval callback.
     */
    fun onRepeatIntervalElapsed() = getChatRooms()

    fun onReaderClicked() {
        // Set with value, so it must be called on the main thread.
        _readerDetailEvent.value = Event(Unit)
    }

    fun onCloseClicked() {
        _closeClicked.postValue(Event(Unit))
    }

    /**
     * Logs which list the join came from, then joins as onJoinRoom does and sends its own event.
     */
    fun onJoinRoomListing(chatRoomId: Int, isFeaturedRoom: Boolean) {
        if (isFeaturedRoom) {
            analyticsHelper.logEvent("ChatRoomJoinButton_Featured")
            analyticsHelper.trackEvent("rjkp8d")
        } else {
            analyticsHelper.logEvent("ChatRoomJoinButton_Listing")
            analyticsHelper.trackEvent("d3wqqa")
        }
        onConnectionRequest(chatRoomId)
        _joinRoomListing.postValue(Event(Unit))
    }

    fun onJoinRoom(chatRoomId: Int) {
        onConnectionRequest(chatRoomId)
        _joinRoom.postValue(Event(Unit))
    }

    fun onPrivateRequestDialogHadBeenShown() {
        viewModelScope.launch {
            _privateRequestEvent.postValue(Event(Unit))
        }
    }

    /**
     * The request signal carries no message and is emitted only once a chat has started;
     * privateRequestSent stays true until clearChatRoom.
     */
    fun onSendRequest() {
        hidePrivateRequestDialog()
        sendSignal(null, "private chat request")
        analyticsHelper.logEvent("ChatRoomSendRequest")
        analyticsHelper.trackEvent("ixcy10")
        privateRequestSent.postValue(true)
        _privateRequestEvent.postValue(Event(Unit))
    }

    fun onSendText(edittext: EditText) {
        viewModelScope.launch {
            // Login is checked first; a guest only triggers loginRequired and the text stays in
            // the field.
            val isUserLoggedIn = userLoggedInUseCase(Unit).successOr(false)
            if (!isUserLoggedIn) {
                _loginRequired.postValue(Event(Unit))
            } else {
                // Trimmed text; blank input sends nothing.
                val message = edittext.text.trim().toString()
                if (message.isNotEmpty() && _isSending.value == false) {
                    _isSending.postValue(true) // prevent double tap sending
                    edittext.setText("")
                    // SendMessage gets the text and the initials of the stored user name, or an
                    // empty string when initials gives null.
                    val name = preferenceStorage.user?.name

                    sendSignal(
                        SendMessage(message, name.initials() ?: ""),
                        "chat room"
                    )
                    _messageSent.postValue(Event(Unit))
                }
            }
        }
    }

    /**
     * Does nothing without chatRoomId or when the use case returns no link.
     */
    fun onShareChatRoomLink() {
        viewModelScope.launch {
            chatRoomId?.let {
                getChatRoomLinkUseCase(it).let { chatRoomLink ->
                    chatRoomLink.data?.let { link ->
                        _showShareLinkEvent.postValue(Event(link))
                    }
                }
            }
        }
    }

    fun onShowPrivateRequestDialog() {
        viewModelScope.launch {
            // A guest gets loginRequired instead of the dialog.
            val isUserLoggedIn = userLoggedInUseCase(Unit).successOr(false)
            if (!isUserLoggedIn) {
                _loginRequired.postValue(Event(Unit))
            } else {
                analyticsHelper.logEvent("ChatRoomStartPrivateChat_Detail")
                analyticsHelper.trackEvent("ucmwq6")
                showPrivateRequestDialog.postValue(true)
            }
        }
    }

    /**
     * Resets room state before another room is joined; messageEnabled is posted false, so incoming
     * messages are dropped until onChatStarted enables them again.
     */
    fun clearChatRoom() {
        _chatStartResponse.postValue(null)
        liveCredit.postValue(null)
        _currentConnectionCount.postValue("0")
        privateChatEnabled.postValue(false)
        messageEnabled.postValue(false)
        _roomCategory.postValue(null)
        privateRequestSent.postValue(false)
        clearSocketIfNeeded()
        resetPrivateChat()
    }

    fun setSearchFocused(searchFocused: Boolean) {
        isSearchFocused.postValue(searchFocused)
    }

    /**
     * The event arrives 3000 ms after the call, unless viewModelScope is cancelled first.
     */
    fun onDismissInfoDialog() {
        viewModelScope.launch {
            delay(3000)
            _infoDialogDismissed.postValue(Event(Unit))
        }
    }

    fun resetSending() {
        DimensUtil.updateValue(_isSending, false)
    }

    /**
     * With no socket it only sets null again; afterwards connectSocket builds a fresh socket and
     * registers its handlers.
     */
    fun clearSocketIfNeeded() {
        socket?.disconnect()
        socket = null
    }

    fun onBackClicked() {
        _backClicked.postValue(Event(Unit))
    }

    /**
     * Posts null for the stream so the UI drops the remote video, then disconnects and forgets the
     * session.
     */
    fun resetPrivateChat() {
        streamLiveData.postValue(null)
        session?.disconnect()
        session = null
    }

    fun hidePrivateRequestDialog() {
        showPrivateRequestDialog.postValue(false)
    }

    fun hideInfo() {
        // Uses value, so it must run on the main thread.
        isInfoVisible.value = false
    }

    /**
     * Needs chatRoomId; a second call while chatStarting is true returns at once.
     */
    fun startChat() {
        if (chatStarting) return
        val roomId = chatRoomId ?: return
        chatStarting = true

        viewModelScope.launch {
            _isLoading.postValue(true)

            val result = startChatUseCase(roomId)
            Timber.tag("LiveChatRoomViewModel")
                .i("chatStart: $result")
            when (result) {
                is Result.Success -> {
                    onChatStarted(result.data)
                }
                is Result.Error -> {
                    // A network failure marks noNetwork and retries after 10 s on the main
                    // handler; chatStarting is false again by then, so the retry is not blocked.
                    if (result.exception is NoNetworkException) {
                        noNetwork.postValue(true)

                        // retry once the network may be back
                        mainHandler.postDelayed({ startChat() }, 10_000L)

                    } else {
                        // Other errors log the response code; an API error shows the server error
                        // text only when the code is not 200.
                        analyticsHelper.logKeyValue("Error", result.responseCode.toString())
                        if (result.exception is BinnazApiException) {
                            if (result.responseCode != 200) {
                                _serverError.postValue(Event(R.string.warning_server_error))
                            }
                        } else {
                            // Other exceptions are matched by message: a passive or full room
                            // looks for alternative rooms, a ban shows its message, and any other
                            // message shows nothing.
                            when (result.exception?.message) {
                                ChatRoomErrorType.CHAT_ROOM_PASSIVE.type -> {
                                    getChatRoomAndThrowPopupEvent(PopupType.COSED_ROOM, null)
                                }
                                ChatRoomErrorType.CHAT_ROOM_FULL.type -> {
                                    getChatRoomAndThrowPopupEvent(PopupType.ROOM_IS_FULL, null)
                                }
                                ChatRoomErrorType.USER_BANNED_CHAT_ROOM.type -> {
                                    _popupMessage.postValue(
                                        Event(R.string.user_banned_from_chat_room)
                                    )
                                }
                            }
                        }
                    }
                    // Loading is cleared here only on error; on success connectSocket or
                    // initOpenTok clears it.
                    _isLoading.postValue(false)
                }
                else -> {
                }
            }
            chatStarting = false
        }
    }

    /**
     * Publishes the start response into room state, then opens the socket. _chatStartResponse is
     * set with value because initOpenTok, reached through connectSocket, reads it right away;
     * postValue would leave it unset there.
     */
    private suspend fun onChatStarted(chatStartResponse: ChatRoomStartResponse) {
        _roomCategory.postValue(chatStartResponse.roomCategory)
        _chatStartResponse.value = chatStartResponse
        liveCredit.postValue(chatStartResponse.reader.liveCredit)
        _currentConnectionCount.postValue(chatStartResponse.currentConnectionCount)
        privateChatEnabled.postValue(chatStartResponse.privateChatEnabled == EnabledType.ENABLE)
        messageEnabled.postValue(chatStartResponse.messageEnabled == EnabledType.ENABLE)
        roomErrorExpirationTime.postValue(chatStartResponse.roomErrorExpirationTime)
        connectSocket(chatStartResponse.roomId)
        // A room that starts in ReConnect status also sends reconnect, after the socket is set up.
        if (chatStartResponse.roomStatus == ChatRoomStatusType.ReConnect) {
            _reconnect.postValue(Event(Unit))
        }
    }

    fun onShowRoomListChanged(show: Boolean) {
        showRoomList.value = show
    }

    /**
     * Empty text only flips isSearchEmpty; chatRoomsResponse keeps its last list until
     * getChatRooms rebuilds it with the empty filter, which matches every room.
     */
    fun setSearchText(searchText: String) {
        _searchText.value = searchText

        if (searchText.isNotEmpty()) {
            rebuildChatRoomResponse()
            isSearchEmpty.value = false
        } else {
            isSearchEmpty.value = true
        }
    }

    override fun onConnected(session: Session?) {
        Timber.tag("LiveChatRoomViewModel")
            .d("onConnected: Connected to session: ${session?.sessionId}")
    }

    override fun onConnectionCreated(session: Session?, connection: Connection?) {
    }

    override fun onConnectionDestroyed(session: Session?, connection: Connection?) {
        Timber.tag("LiveChatRoomViewModel")
            .i(
                "onConnectionDestroyed: session: ${session?.sessionId}, connection: ${connection?.connectionId}"
            )
    }

    /**
     * Restarts the chat only when the session drops while a socket still exists. The teardown
     * paths call clearSocketIfNeeded before resetPrivateChat, so the socket is already null when
     * their session disconnect reports back and no restart happens. The old socket is disconnected
     * and dropped first, so connectSocket builds a new one.
     */
    override fun onDisconnected(session: Session?) {
        Timber.tag("LiveChatRoomViewModel")
            .i("onDisconnected: Disconnected from session: ${session?.sessionId}")
        if (socket != null) {
            clearSocketIfNeeded()
            resetPrivateChat()
            startChat()
        }
    }

    override fun onError(session: Session?, e: OpentokError?) {
        Timber.tag("LiveChatRoomViewModel")
            .e(
                "onError: ${e?.errorDomain} : ${e?.errorCode} - ${e?.message} " +
                        "in session: ${session?.sessionId}"
            )
    }

    override fun onReconnected(session: Session?) {
        Timber.tag("LiveChatRoomViewModel")
            .i("onReconnected session: ${session?.sessionId}")
    }

    override fun onReconnecting(session: Session?) {
        Timber.tag("LiveChatRoomViewModel")
            .i("onReconnecting session: ${session?.sessionId}")
    }

    override fun onStreamCreated(publisherKit: PublisherKit, stream: Stream) {
        Timber.tag("LiveChatRoomViewModel")
            .d("onStreamCreated: Publisher Stream Created. Own stream ${stream.streamId}")
    }

    override fun onStreamDestroyed(publisherKit: PublisherKit, stream: Stream) {
        Timber.tag("LiveChatRoomViewModel")
            .d("onStreamDestroyed: Publisher Stream Destroyed. Own Stream ${stream.streamId}")
    }

    override fun onStreamDropped(session: Session?, stream: Stream?) {
        Timber.tag("LiveChatRoomViewModel")
            .i(
                "onStreamDropped: Stream Dropped: ${stream?.streamId} in session: ${session?.sessionId}"
            )
        // Only a remote stream clears streamLiveData; a drop of this session's own stream is
        // ignored.
        if (stream?.connection != session?.connection) {
            streamLiveData.value = null
        }
    }

    override fun onStreamHasAudioChanged(
        session: Session?,
        stream: Stream?,
        audioActive: Boolean
    ) {

    }

    override fun onStreamHasVideoChanged(
        session: Session?,
        stream: Stream?,
        videoActive: Boolean
    ) {
        // A video change on a remote stream posts that stream again so the UI can rebind it.
        if (stream?.connection != session?.connection) {
            streamLiveData.value = stream
        }
    }

    override fun onStreamReceived(session: Session?, stream: Stream?) {
        Timber.tag("LiveChatRoomViewModel")
            .i(
                "onStreamReceived: New Stream Received ${stream?.streamId} in session: ${session?.sessionId}"
            )
        // Only a remote stream is published; the session's own stream never reaches the UI.
        if (stream?.connection != session?.connection) {
            streamLiveData.value = stream
        }
    }

    override fun onStreamVideoDimensionsChanged(
        session: Session?,
        stream: Stream?,
        width: Int,
        height: Int
    ) {

    }

    override fun onStreamVideoTypeChanged(
        session: Session?,
        stream: Stream?,
        streamVideoType: Stream.StreamVideoType?
    ) {

    }

    /**
     * The socket and the session are released, and a pending retry is dropped.
     */
    override fun onCleared() {
        super.onCleared()
        clearSocketIfNeeded()
        resetPrivateChat()
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onError(publisherKit: PublisherKit, opentokError: OpentokError) {
        Timber.tag("LiveChatRoomViewModel").e(
            "onError: ${opentokError.errorDomain} : ${opentokError.errorCode} - ${opentokError.message} in session: ${session?.sessionId}"
        )
        // Publisher errors show the generic server error text.
        _publisherError.postValue(Event(R.string.warning_server_error))
    }
}
