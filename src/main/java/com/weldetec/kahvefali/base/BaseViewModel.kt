/*
 * Opens one socket per ViewModel through InitSocketUseCase, wires each server event to an
 * overridable hook, and disconnects when the ViewModel is cleared. Subclasses choose the room with
 * connectSocket and override only the hooks they need; every default hook does nothing.
 */
package com.weldetec.kahvefali.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.reading.live.InitSocketParameters
import com.weldetec.kahvefali.domain.reading.live.InitSocketUseCase
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.reading.SignalData
import com.weldetec.kahvefali.model.reading.signalDataFromJson
import io.socket.client.Socket
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * A ViewModel with a live chat's socket: [connectSocket] joins a room on the server's socket.io
 * endpoint and hands what arrives to the on* members, on the socket's own thread. Events: "signal"
 * (one SignalData), "signals" (the chat's history, sent on joining), "apiResponse" (a
 * SocketApiResponse), "roomConnected" and "roomDisconnected" (a ConnectionData).
 */
abstract class BaseViewModel(
    private val initSocketUseCase: InitSocketUseCase? = null,
    protected val preferenceStorage: PreferenceStorage? = null,
    private val isChatRoom: Boolean = false
) : ViewModel() {
    /**
     * Null until the use case returns a socket; it stays null when no use case was given or
     * getData yields null, so connectSocket may be called again then.
     */
    var socket: Socket? = null

    /** Joins [roomId] unless a socket is already there. */
    protected fun connectSocket(roomId: String) {
        // A second call while a socket exists is ignored, even for another room id; only onCleared
        // resets it.
        if (socket != null) return
        viewModelScope.launch {
            // Every listener is attached before connect(), so no event, including the history sent
            // on joining, can arrive before its handler exists.
            socket = initSocketUseCase?.invoke(InitSocketParameters(roomId, isChatRoom))?.getData()?.apply {
                on(Socket.EVENT_CONNECT) { onSocketConnected() }
                on(Socket.EVENT_DISCONNECT) { onSocketDisconnected() }
                on(Socket.EVENT_CONNECT_ERROR) { args -> onSocketError(args) }
                on("roomConnected") { args -> onRoomConnected(args) }
                on("roomDisconnected") { args -> onRoomDisconnected(args) }
                on("signal") { args -> onSocketMessage(args) }
                on("signals") { args ->
                    val history = args.firstOrNull() as? JSONArray
                    // A missing or non-array first argument gives onSignalData(null); otherwise
                    // each element, e.g. indices 0, 1 and 2 of a three-element array, is turned
                    // back into a JSON string and parsed into a SignalData, keeping the server's
                    // order.
                    onSignalData(history?.let { (0 until it.length()).map { i -> signalDataFromJson(it.get(i).toString()) } }?.toMutableList())
                }
                on("apiResponse") { args -> onSocketApiResponse(args) }
                connect()
            }
        }
    }

    /** Joins the chat [chatId] to delete its messages: once its history comes, [onSignalData] sends the request. */
    fun requestDeleteChat(chatId: String) = connectSocket(chatId)

    open fun onSocketConnected() {}

    open fun onSocketDisconnected() {}

    open fun onSocketError(args: Array<Any>) {}

    open fun onRoomConnected(args: Array<Any>) {}

    open fun onRoomDisconnected(args: Array<Any>) {}

    open fun onSocketMessage(args: Array<Any>) {}

    open fun onSignalData(data: MutableList<SignalData>?) {}

    open fun onSocketApiResponse(args: Array<Any>?) {}

    /**
     * Disconnects so that no hook runs for a ViewModel that is gone.
     */
    override fun onCleared() {
        socket?.disconnect()
        socket = null
    }
}
