package com.weldetec.kahvefali.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.reading.live.InitSocketParameters
import com.weldetec.kahvefali.domain.reading.live.InitSocketUseCase
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.reading.SignalData
import io.socket.client.Socket
import kotlinx.coroutines.launch

/**
 * The base of the ViewModels that talk to a live chat's socket room: it opens the socket and hands
 * its events to the on… callbacks.
 */
abstract class BaseViewModel(
    private val initSocketUseCase: InitSocketUseCase,
    protected val preferenceStorage: PreferenceStorage,
    private val isChatRoom: Boolean
) : ViewModel() {

    protected var socket: Socket? = null

    open fun onSocketConnected() {}
    open fun onSocketDisconnected() {}
    open fun onSocketError(args: Array<Any>) {}
    open fun onSocketMessage(args: Array<Any>) {}
    open fun onRoomConnected(args: Array<Any>) {}
    open fun onRoomDisconnected(args: Array<Any>) {}
    /** The room's signals: its messages so far on joining, then each new one. */
    open fun onSignalData(data: MutableList<SignalData>?) {}
    open fun onSocketApiResponse(args: Array<Any>?) {}

    /** Joins the chat [chatId]'s room; the subclass sends its delete request once the room's signals arrive. */
    protected fun requestDeleteChat(chatId: String) {
        viewModelScope.launch {
            socket = initSocketUseCase(InitSocketParameters(chatId, isChatRoom)).data?.apply {
                on(Socket.EVENT_CONNECT) { onSocketConnected() }
                on(Socket.EVENT_DISCONNECT) { onSocketDisconnected() }
                on(Socket.EVENT_CONNECT_ERROR) { onSocketError(it) }
                on("message") { onSocketMessage(it) }
                on("roomConnected") { onRoomConnected(it) }
                on("roomDisconnected") { onRoomDisconnected(it) }
                on("signal") { args ->
                    val signals = AppContainer.get().gson.fromJson(args.firstOrNull()?.toString(), Array<SignalData>::class.java)
                    viewModelScope.launch { onSignalData(signals?.toMutableList()) }
                }
                on("apiResponse") { args -> viewModelScope.launch { onSocketApiResponse(args) } }
                connect()
            }
        }
    }
}
