/*
 * Runs a chat bot screen over a Socket.IO connection. Once commercial communication permission is
 * granted, it opens the socket, and each incoming event is parsed from JSON with Gson into an
 * update of one of the StateFlows the UI collects: messages, connecting state, input enablement,
 * credits, the readers dialog and a session timer. Outgoing user text and the monetization start
 * request go out through the same socket. The socket, chatId, shouldInitSocket and userMessageSent
 * are shared by the handlers. checkCommercialPermission or
 * userAcceptedCommercialCommunicationPermission must run first, because emits before then skip the
 * null socket.
 */
package com.weldetec.kahvefali.ui.binnazChatBot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.bot.AcceptCommercialPermissionUseCase
import com.weldetec.kahvefali.domain.bot.GetReadersForBotUseCase
import com.weldetec.kahvefali.domain.bot.InitBotSocketUseCase
import com.weldetec.kahvefali.model.api.BotInfoModel
import com.weldetec.kahvefali.model.api.BotInitializeModel
import com.weldetec.kahvefali.model.bot.BotMessage
import com.weldetec.kahvefali.model.bot.BotMessageType
import com.weldetec.kahvefali.model.bot.BotMonetizationReceiveActions
import com.weldetec.kahvefali.model.bot.BotMonetizationReceiveType
import com.weldetec.kahvefali.model.bot.BotMonetizationSentActions
import com.weldetec.kahvefali.model.bot.BotMonetizationSentType
import com.weldetec.kahvefali.model.bot.BotSendMessage
import com.weldetec.kahvefali.model.bot.ConnectionProblemModel
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.reader.BotReadersDialogResponse
import com.weldetec.kahvefali.util.InsiderDataSetter
import com.weldetec.kahvefali.util.TimeFormatter
import com.google.gson.Gson
import io.socket.client.Socket
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

class BotViewModel(
    private val preferenceStorage: PreferenceStorage,
    private val userAcceptedCommercialCommunicationPermissionUseCase: AcceptCommercialPermissionUseCase,
    private val initBinnazBotSocketUseCase: InitBotSocketUseCase,
    private val getReadersForBotUseCase: GetReadersForBotUseCase,
    private val insiderDataSetter: InsiderDataSetter,
    private val gson: Gson
) : ViewModel() {

    /**
     * Set true by the first successful connect and never cleared here, so restartSocketIfNeeded
     * reconnects only after a connection has once succeeded.
     */
    private var shouldInitSocket = false
    /**
     * Becomes true once a user message is known in this chat, so setChatId runs at most for the
     * first echoed user message.
     */
    private var userMessageSent = false
    /**
     * Passed as text to the socket use case; -1 stops initSocket from opening anything.
     */
    var chatId = 0
    private var socket: Socket? = null

    private val _isSocketConnectingFlow = MutableStateFlow(true)
    val socketConnectingFlow = _isSocketConnectingFlow.asStateFlow()

    /**
     * Replaced by a time-sorted list when init data arrives, then appended to in arrival order.
     */
    private val _messagesFlow = MutableStateFlow(listOf<BotMessage>())
    val messagesFlow = _messagesFlow.asStateFlow()

    /**
     * Toggled rather than set, because a StateFlow drops equal values and each sync must still
     * reach collectors.
     */
    private val _messageSyncFlow = MutableStateFlow(false)

    val messageSyncFlow = _messageSyncFlow.asStateFlow()

    /**
     * Placeholder with empty strings until the "Chat bot data" event delivers the real model.
     */
    private val _botInitFlow = MutableStateFlow(
        BotInitializeModel(
            "",
            BotInfoModel("", ""), null, ""
        )
    )
    val botInitFlow: StateFlow<BotInitializeModel> = _botInitFlow

    private val _commercialPermissionFlow = MutableStateFlow(false)
    val commercialPermissionFlow = _commercialPermissionFlow

    /**
     * False while a reply is awaited, while reconnecting, after a monetization prompt and after
     * credit runs out.
     */
    private val _isInputEnabledFlow = MutableStateFlow(true)
    val inputEnabledFlow = _isInputEnabledFlow.asStateFlow()

    private val _notEnoughCreditFlow = MutableStateFlow(false)

    val notEnoughCreditFlow = _notEnoughCreditFlow.asStateFlow()

    private val _readersDialogFlow = MutableStateFlow<BotReadersDialogResponse?>(null)
    val readersDialogFlow = _readersDialogFlow.asStateFlow()

    private val _paidSessionActiveFlow = MutableStateFlow(false)
    val paidSessionActiveFlow = _paidSessionActiveFlow.asStateFlow()

    private val _spentCreditFlow = MutableStateFlow(0)
    val spentCreditFlow = _spentCreditFlow.asStateFlow()

    private val _userCreditFlow = MutableStateFlow(0)
    val userCreditFlow = _userCreditFlow.asStateFlow()

    /**
     * Counter behind the timer text; server updates overwrite it and updateDuration increments it.
     */
    private val _durationSecondsFlow = MutableStateFlow(0L)
    private val _durationTextFlow = MutableStateFlow("00:00")
    val durationTextFlow = _durationTextFlow.asStateFlow()

    fun checkCommercialPermission() {
        // A missing user, or missing permission fields, counts as no permission, and then no
        // socket is opened.
        val commercialPermission =
            preferenceStorage.user?.iys?.commercialCommunicationPermission ?: false

        _commercialPermissionFlow.value = commercialPermission
        if (commercialPermission) {
            initSocket()
        }
    }

    fun restartSocketIfNeeded() {
        if (shouldInitSocket) initSocket()
    }

    /**
     * Leaves the flag untouched on an empty list; otherwise input is enabled only if the newest
     * message is from the bot, so a trailing TYPING or USER_MESSAGE gives false.
     */
    private fun updateInputEnabled() = with(_messagesFlow.value) {
        if (!isNullOrEmpty()) _isInputEnabledFlow.value =
            this.last().type == BotMessageType.BOT_MESSAGE
    }

    /**
     * The default drops the pending monetization prompt, which is how sendMonetizationStart calls
     * it.
     */
    fun removeMessagesOfType(type: BotMessageType = BotMessageType.ASK_TO_START_MONETIZATION) {
        _messagesFlow.update { messages ->
            messages.filter {
                it.type != type
            }
        }
    }

    private fun initSocket() {
        viewModelScope.launch {
            if (socket?.connected() == true) return@launch

            if (chatId == -1) return@launch

            // A socket that is not connected may still be retrying; it is closed before its
            // replacement is made.
            socket?.disconnect()
            // If getData() yields null, socket becomes null, no handlers are attached and the
            // connecting flow stays as it was.
            socket = initBinnazBotSocketUseCase(chatId.toString()).getData()?.apply {
                on(Socket.EVENT_CONNECT) {
                    shouldInitSocket = true
                    setSocketConnecting(false)
                }
                on(Socket.EVENT_CONNECT_ERROR) {
                    triggerErrorOccurred()
                }
                on("Chat bot data") {
                    onSocketInitData(it)
                }
                on("chat bot message") {
                    // On the main thread, as the echo and the answer are, so each message keeps its place.
                    viewModelScope.launch { onSocketReceiveMessage(it) }
                }
                on("monetization receive actions") {
                    onSocketReceiveMonetizationMessage(it)
                }
                // The server reports an ended chat: the stored chat id is cleared and its ending
                // title and message go into the readers dialog.
                on("connection problem") {
                    insiderDataSetter.clearChatId(chatId)
                    triggerErrorOccurred(it)
                }
                // reconnect_attempt marks the screen as connecting and disables input; a
                // successful reconnect clears that and derives input state again from the last
                // message.
                io().on("reconnect") {
                    onSocketReconnect()
                }
                io().on("reconnect_attempt") {
                    onSocketDisconnect()
                }
                io().on("reconnect_failed") {
                    triggerErrorOccurred()
                }
                io().on("disconnect") {
                    triggerErrorOccurred()
                }
                connect()
            }
        }
    }

    private fun updateUserMessageFlagState(insertFlag: Boolean) {
        // True means this is the chat's first user message, so the flag is set and the chat id
        // recorded; false only sets the flag if the list already holds a user message.
        when (insertFlag) {
            true -> {
                userMessageSent = true
                insiderDataSetter.setChatId(chatId)
            }

            else -> {
                val hasMessageFlag = _messagesFlow.value.any {
                    it.type == BotMessageType.USER_MESSAGE
                }
                if (hasMessageFlag) userMessageSent = true
            }
        }
    }

    /**
     * Replaces the whole message list with the server's history sorted by time, then toggles the
     * sync flow.
     */
    private fun onSocketInitData(array: Array<Any>?) {
        Timber.tag("botViewModel init message").d(array.toString())
        val data = array?.getOrNull(0) as? JSONObject ?: return
        val botInit = gson.fromJson(data.toString(), BotInitializeModel::class.java)
        _botInitFlow.value = botInit
        botInit.messages?.let {
            _messagesFlow.value = it.sortedWith(MessageTimeComparator())
        }
        _messageSyncFlow.value = !_messageSyncFlow.value
    }

    private fun onSocketReconnect() {
        setSocketConnecting(false)
        updateInputEnabled()
    }

    /**
     * Orders messages by their time field, earliest first.
     */
    class MessageTimeComparator : Comparator<BotMessage> {
        override fun compare(a: BotMessage, b: BotMessage): Int = compareValues(a.time, b.time)
    }

    /**
     * Dispatches by message type; types not listed are ignored.
     */
    private fun onSocketReceiveMessage(array: Array<Any>?) {
        Timber.tag("botViewModel receive message").d(array.toString())
        val data = array?.getOrNull(0) as? JSONObject ?: return
        val message = gson.fromJson(data.toString(), BotMessage::class.java)
        when (message.type) {
            // The server echoes the user's own message; it is appended with a TYPING placeholder
            // after it. Example: [BOT] becomes [BOT, USER, TYPING]. Input stays disabled from
            // sendMessage.
            BotMessageType.USER_MESSAGE -> {
                viewModelScope.launch {
                    // Passes true only when neither the flag nor the current list shows an earlier
                    // user message.
                    updateUserMessageFlagState(!userMessageSent && _messagesFlow.value.none {
                        it.type == BotMessageType.USER_MESSAGE
                    })
                    _messagesFlow.update { it + message }
                    _messagesFlow.update { it + BotMessage(
                        type = BotMessageType.TYPING,
                        time = LocalDateTime.now()
                    ) }
                }
            }

            // Example: [BOT, USER, TYPING] becomes [BOT, USER, BOT] once typing is removed, and
            // updateInputEnabled then turns input on because the last item is a bot message.
            BotMessageType.BOT_MESSAGE -> {
                viewModelScope.launch {
                    _messagesFlow.update { it + message }
                    removeTypingMessagesFromList()
                    updateInputEnabled()
                }
            }

            BotMessageType.ASK_TO_START_MONETIZATION -> {
                // Input stays off until a START with enough money turns it back on.
                _isInputEnabledFlow.value = false
                removeTypingMessagesFromList()
                _messagesFlow.update { it + message }
            }

            BotMessageType.CREDIT_DECREASING -> {
                removeTypingMessagesFromList()
                _messagesFlow.update { it + message }
            }

            BotMessageType.CREDIT_END -> {
                removeTypingMessagesFromList()
                _isInputEnabledFlow.value = false
                // Ending the paid session stops the timer loop at its next check.
                _paidSessionActiveFlow.update { false }
                _messagesFlow.update { it + message }
            }

            else -> {}
        }
    }

    /**
     * Handles payment events: START opens or refuses a paid session, and UpdateMonetization syncs
     * credit and elapsed time from the server.
     */
    private fun onSocketReceiveMonetizationMessage(array: Array<Any>?) {
        val data = array?.getOrNull(0) as? JSONObject ?: return
        val monetizationData =
            gson.fromJson(
                data.toString(),
                BotMonetizationReceiveActions::class.java
            )
        Timber.tag("botViewModel receive message").d(monetizationData.toString())
        when (monetizationData.type) {
            BotMonetizationReceiveType.START -> {
                // A null or false isEnoughMoney counts as not enough credit.
                when (monetizationData.isEnoughMoney) {
                    true -> {
                        _isInputEnabledFlow.value = true
                        _paidSessionActiveFlow.update { true }
                        _userCreditFlow.update { monetizationData.userCredit ?: 0 }
                        // Starts the one-second timer only after the session flag is set, since
                        // the loop checks that flag first.
                        updateDuration()
                    }

                    else -> viewModelScope.launch {
                        _notEnoughCreditFlow.update { true }
                    }
                }
            }

            BotMonetizationReceiveType.UpdateMonetization -> {
                _userCreditFlow.update { monetizationData.userCredit ?: 0 }
                _spentCreditFlow.update { monetizationData.spentCredit ?: 0 }
                // Null server values become 0; the new seconds value becomes the base the timer
                // keeps counting from.
                _durationSecondsFlow.update { monetizationData.currentSecond ?: 0L }
            }

            else -> Unit
        }
    }

    /**
     * Runs on each reconnect attempt; the connecting flag is written only when it is not already
     * true.
     */
    private fun onSocketDisconnect() {
        _isInputEnabledFlow.value = false
        if (_isSocketConnectingFlow.value.not()) setSocketConnecting(true)
    }

    /**
     * Only asks the server to start; the session opens when a START action comes back, and the
     * prompt is removed from the list now.
     */
    fun sendMonetizationStart() {
        socket?.emit(
            "monetization sent actions",
            JSONObject(gson.toJson(BotMonetizationSentActions(BotMonetizationSentType.START)))
        )
        removeMessagesOfType()
    }

    private fun removeTypingMessagesFromList() {
        _messagesFlow.update { messages ->
            messages.filter { it.type != BotMessageType.TYPING }
        }
    }

    override fun onCleared() {
        super.onCleared()
        disconnectSocket()
    }

    /**
     * Clears credit, timer and dialog state; setting the paid flag false also ends a running timer
     * loop.
     */
    fun resetMonetizationState() {
        _notEnoughCreditFlow.update { false }
        _paidSessionActiveFlow.update { false }
        _durationSecondsFlow.update { 0L }
        _userCreditFlow.update { 0 }
        _spentCreditFlow.update { 0 }
    }

    /**
     * The text is not added locally; it appears only when the server echoes it as USER_MESSAGE.
     * Input is disabled until the bot's reply.
     */
    fun sendMessage(text: String) {
        Timber.tag("botViewModel send message").d(text)
        val botSendMessage = BotSendMessage(text)
        socket?.emit(
            "chat bot message", JSONObject(
                gson.toJson(
                    botSendMessage
                )
            )
        )
        _isInputEnabledFlow.value = false
        _messageSyncFlow.value = !_messageSyncFlow.value
    }

    private fun setSocketConnecting(connecting: Boolean) {
        _isSocketConnectingFlow.value = connecting
    }

    /**
     * Called without an array for connect errors, disconnects and failed reconnects, so the dialog
     * then has no ending title or message.
     */
    private fun triggerErrorOccurred(array: Array<Any?>? = null) {
        Timber.tag("botViewModel triggerErrorOccurred").d(array.toString())
        val connectionProblem: ConnectionProblemModel? = array?.let {
            val data = it.getOrNull(0) as? JSONObject
            gson.fromJson(data.toString(), ConnectionProblemModel::class.java)
        }
        removeTypingMessagesFromList()
        viewModelScope.launch {
            // The reader list falls back to empty when the use case gives no data; each call posts
            // a new dialog value.
            _readersDialogFlow.value = BotReadersDialogResponse(
                getReadersForBotUseCase(Unit).getData()?.readers ?: emptyList(),
                connectionProblem?.endingTitle,
                connectionProblem?.endingMessage
            )
        }
    }

    // Advances the session timer once per second while the paid session is active.
    private fun updateDuration() {
        viewModelScope.launch {
            // The loop runs only while paidSessionActiveFlow is true. START with enough money sets it
            // true, and CREDIT_END or resetMonetizationState sets it false, which ends the loop at
            // its next check.
            if (!paidSessionActiveFlow.value) return@launch
            // Each tick formats the current value and then increments it. Example: at 5 seconds
            // the text is built from 5000 ms and the counter moves to 6.
            delay(1000L)
            while (true) {
                _durationTextFlow.update {
                    val currentDurationSeconds = _durationSecondsFlow.value
                    _durationSecondsFlow.value = currentDurationSeconds + 1
                    TimeFormatter.formatDuration(
                        TimeUnit.SECONDS.toMillis(currentDurationSeconds)
                    )
                }
                if (!paidSessionActiveFlow.value) return@launch
                delay(1000L)
            }
        }
    }

    fun userAcceptedCommercialCommunicationPermission() {
        viewModelScope.launch {
            // The permission flag and the socket start follow only after this call returns.
            userAcceptedCommercialCommunicationPermissionUseCase(Unit)
            _commercialPermissionFlow.value = true
            initSocket()
        }
    }

    fun disconnectSocket() {
        // With socket null, the next initSocket builds a fresh one; shouldInitSocket is kept, so
        // restartSocketIfNeeded can reopen it.
        socket?.disconnect()
        socket = null
    }
}
