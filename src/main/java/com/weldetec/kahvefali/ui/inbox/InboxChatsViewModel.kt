/*
 * Backs an inbox screen that lists chats page by page through GetChatsUseCase and exposes chats,
 * errors, loading state and one-shot events as LiveData. A delete starts with confirmDeleteChat,
 * whose dialog action calls deleteChat. deleteChat either sends a remove-live-messages request
 * over the socket inherited from BaseViewModel or calls requestDeleteChat. A REMOVE_LIVE_MESSAGES
 * socket response is handed to clearChatUseCase, and success fires removeSuccessLive. Most parsed
 * socket responses then clear loading and close the socket.
 */
package com.weldetec.kahvefali.ui.inbox

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.base.BaseViewModel
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.reading.GetChatsUseCase
import com.weldetec.kahvefali.domain.reading.live.InitSocketUseCase
import com.weldetec.kahvefali.domain.reading.live.LiveChatUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ChatsResponse
import com.weldetec.kahvefali.model.api.ServerMessage
import com.weldetec.kahvefali.model.inbox.Chat
import com.weldetec.kahvefali.model.reading.SignalData
import com.weldetec.kahvefali.model.reading.SocketApiRequest
import com.weldetec.kahvefali.model.reading.SocketApiResponse
import com.weldetec.kahvefali.model.reading.Type
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

class InboxChatsViewModel(
    private val getChatsUseCase: GetChatsUseCase,
    private val analyticsHelper: AnalyticsHelper,
    initSocketUseCase: InitSocketUseCase,
    private val clearChatUseCase: LiveChatUseCase,
    private val gson: Gson,
    preferenceStorage: PreferenceStorage
): BaseViewModel(
    initSocketUseCase = initSocketUseCase,
    preferenceStorage = preferenceStorage,
    false
) {

    /**
     * This is the paging cursor: null requests the first page, and later it holds the id of the
     * first chat of the last page.
     */
    private var nextPageId: String? = null
    /**
     * This blocks overlapping loads while a fetch is pending, and stays false once a page comes
     * back empty.
     */
    private var canLoadMore = true

    val loadingData = MutableLiveData<Boolean>()

    private val chatsData = MutableLiveData<ChatsResponse>()
    val chatsLive: LiveData<ChatsResponse> = chatsData

    private val errorData = MutableLiveData<Event<ServerMessage?>>()
    val errorLive: LiveData<Event<ServerMessage?>> = errorData

    private val readerIdData = MutableLiveData<Event<Int>>()
    val readerIdLive: LiveData<Event<Int>> = readerIdData

    private val nextPageLoadedData = MutableLiveData<Event<Unit>>()
    val nextPageLoadedLive: LiveData<Event<Unit>> = nextPageLoadedData

    private val removeSuccessData = MutableLiveData<Event<Unit>>()
    val removeSuccessLive: LiveData<Event<Unit>> = removeSuccessData

    private val deleteDialogData = MutableLiveData<Event<DialogParameters>>()
    val deleteDialogLive: LiveData<Event<DialogParameters>> = deleteDialogData

    /**
     * Socket
     **/
    override fun onRoomConnected(args: Array<Any>) {
    }

    override fun onRoomDisconnected(args: Array<Any>) {
    }

    /**
     * Nulling the reference turns later socket?. calls into no-ops, so onCleared can call this
     * again without harm.
     */
    private fun closeSocket() {
        socket?.disconnect()
        socket = null
    }

    override fun onSocketDisconnected() {
    }

    override fun onSocketMessage(args: Array<Any>) {

    }

    override fun onSocketError(args: Array<Any>) {

    }

    /**
     * The request carries a null payload and the type's serverName. It goes through Gson to a JSON
     * string and then into a JSONObject for emit.
     */
    private fun emitRemoveLiveMessages() {
        val rlmRequest = SocketApiRequest(
            null,
            type = Type.REMOVE_LIVE_MESSAGES.serverName
        )
        val apiRequestData = JSONObject(gson.toJson(rlmRequest))

        Timber.tag("LiveViewModel").d("Emitting apiRequest: $apiRequestData")
        socket?.emit("apiRequest", apiRequestData)
    }

    /**
     * Only the first argument is read, and only when it is a JSONObject. A REMOVE_LIVE_MESSAGES
     * response with a null result returns early, which leaves loading true and the socket open.
     */
    override fun onSocketApiResponse(args: Array<Any>?) {

        Timber.tag("LiveViewModel").d("socketApiResponse: ${args?.firstOrNull()}")

        (args?.firstOrNull() as? JSONObject)?.let { jsonObject ->
            val data = gson.fromJson(jsonObject.toString(), SocketApiResponse::class.java)

            if (data.type == Type.REMOVE_LIVE_MESSAGES) {
                data.result?.let { apiResponseBody ->
                    viewModelScope.launch {
                        // The use case runs in viewModelScope, and removeSuccessData is set only
                        // on Result.Success.
                        val result = clearChatUseCase.execute(apiResponseBody)
                        if (result is Result.Success) {
                            removeSuccessData.value = Event(Unit)
                        }
                    }
                } ?: return

            }

            // postValue queues the update, so it works from whatever thread the socket callback
            // uses.
            loadingData.postValue(false)
            closeSocket()
        }

    }

    override fun onSocketConnected() {
    }

    /**
     * Any signal delivery triggers the remove request, whatever the list holds.
     */
    override fun onSignalData(data: MutableList<SignalData>?) {
        emitRemoveLiveMessages()
    }

    /**
     * Methods
     **/
    fun deleteChat(chatId: String) {

        // With a connected socket the removal goes over the socket. Otherwise requestDeleteChat
        // gets the chat id. Loading is set to true after either branch.
        viewModelScope.launch {

            if (socket?.connected() == true) {
                emitRemoveLiveMessages()
            } else {
                requestDeleteChat(chatId)
            }

            loadingData.value = true

        }


    }

    override fun onCleared() {
        super.onCleared()
        closeSocket()
    }

    /**
     * This clears the cursor and re-enables paging before fetching the first page again.
     */
    fun reset() {
        canLoadMore = true
        nextPageId = null
        loadNextPage()
    }

    /**
     * canLoadMore is set to false synchronously before the launch, so calls made while a fetch is
     * pending do nothing. Example: if the first chat of a page has id "a", the next call passes
     * "a". An empty page makes nextPageId null and ends paging. An error leaves canLoadMore false
     * until reset.
     */
    fun loadNextPage() {

        if (canLoadMore) {
            canLoadMore = false

            viewModelScope.launch {
                loadingData.value = true

                val result = getChatsUseCase.execute(nextPageId)
                if (result is Result.Success) {
                    chatsData.postValue(result.data)

                    nextPageId = result.data.chats.firstOrNull()?.id
                    canLoadMore = nextPageId != null
                } else if (result is Result.Error) {
                    errorData.value = Event(result.errorMessage)
                    analyticsHelper.logEvent("Error", result.messageCode.toString())
                } else if (result == Result.Loading) {
                    // loading data
                }

                loadingData.value = false
            }

            // This runs right after the coroutine is launched, not when its result arrives.
            nextPageLoadedData.value = Event(Unit)
        }
    }

    fun onChatSelected(item: Chat) {
        // Only the reader's id of the selected chat is sent to observers.
        readerIdData.postValue(Event(item.reader.id))
    }

    /**
     * Nothing is deleted here. The chat is deleted only if the user takes the dialog's positive
     * action.
     */
    fun confirmDeleteChat(chatId: String) {
        deleteDialogData.value = Event(
            DialogParameters(
                description = R.string.warning_delete_reading,
                positiveButtonText = R.string.button_yes,
                negativeButtonText = R.string.button_dismiss,
                positiveButtonAction = {
                    deleteChat(chatId)
                }
            )
        )
    }

}
