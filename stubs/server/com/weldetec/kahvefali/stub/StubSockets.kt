// The socket.io side of the stub server (the app's socket.io-client speaks Socket.IO 5 / Engine.IO 4):
// netty-socketio on a private port of this machine, reached through the stub server's own port
// (StubServer relays /socket.io/ to it), long-polling only. Areas add event handlers and emit to a
// client or a room; reset forgets the handlers and drops the clients.
package com.weldetec.kahvefali.stub

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.Transport
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.net.ServerSocket

/** A connected app: the user its token names, and the query it connected with (room, chatRoom...). */
class SocketClient(private val sockets: StubSockets, val client: SocketIOClient, val user: StubUser?) {
    val query: Map<String, String> = client.handshakeData.urlParams.mapValues { it.value.first() }

    /** The room the app asked for (InitSocketParameters.roomId). */
    val room: String? get() = query["room"]

    val isChatRoom: Boolean get() = query["chatRoom"] == "true"

    fun emit(event: String, data: JsonElement) = client.sendEvent(event, sockets.node(data))

    fun join(room: String) = client.joinRoom(room)

    fun disconnect() = client.disconnect()
}

class StubSockets(private val server: StubServer) : AutoCloseable {
    private val mapper = ObjectMapper()
    private val handlers = HashMap<String, MutableList<(SocketClient, JsonElement) -> Unit>>()
    private val listened = HashSet<String>()
    private val connectHandlers = mutableListOf<(SocketClient) -> Unit>()
    private val disconnectHandlers = mutableListOf<(SocketClient) -> Unit>()
    private val clients = HashMap<SocketIOClient, SocketClient>()

    val port: Int = ServerSocket(0).use { it.localPort }

    private val io = SocketIOServer(Configuration().apply {
        hostname = "localhost"
        port = this@StubSockets.port
        setTransports(Transport.POLLING)
    }).apply {
        addConnectListener { client ->
            val connected = SocketClient(this@StubSockets, client, server.userByToken(client.handshakeData.getSingleUrlParam("token")))
            synchronized(server) {
                clients[client] = connected
                connectHandlers.toList().forEach { it(connected) }
            }
        }
        addDisconnectListener { client ->
            synchronized(server) { clients.remove(client)?.let { gone -> disconnectHandlers.toList().forEach { it(gone) } } }
        }
    }

    fun start() = io.start()

    override fun close() = io.stop()

    /** Calls [handler] with each [event] a client sends (its first argument, as JSON). */
    fun on(event: String, handler: (SocketClient, JsonElement) -> Unit) = synchronized(server) {
        handlers.getOrPut(event) { mutableListOf() } += handler
        if (listened.add(event)) {
            io.addEventListener(event, JsonNode::class.java) { client, data, _ ->
                synchronized(server) {
                    val from = clients[client] ?: return@synchronized
                    val json = JsonParser.parseString(data?.toString() ?: "null")
                    handlers[event].orEmpty().toList().forEach { it(from, json) }
                }
            }
        }
    }

    fun onConnect(handler: (SocketClient) -> Unit) = synchronized(server) { connectHandlers += handler }

    fun onDisconnect(handler: (SocketClient) -> Unit) = synchronized(server) { disconnectHandlers += handler }

    /** Sends [event] to every client in [room]. */
    fun emit(room: String, event: String, data: JsonElement) = io.getRoomOperations(room).sendEvent(event, node(data))

    /** Forgets the handlers (areas add theirs again) and drops the connected clients. */
    fun reset() = synchronized(server) {
        handlers.clear()
        connectHandlers.clear()
        disconnectHandlers.clear()
        clients.keys.toList().forEach { it.disconnect() }
        clients.clear()
    }

    internal fun node(data: JsonElement): JsonNode = mapper.readTree(data.toString())
}
