// The socket.io side of the stub server (the app's socket.io-client speaks Socket.IO 5 / Engine.IO 4):
// netty-socketio on a private port of this machine, reached through the stub server's own port
// (StubServer relays /socket.io/ to it), long-polling only. Areas add event handlers and emit to a
// client or a room; reset forgets the handlers and drops the clients.
package com.weldetec.kahvefali.stub

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOChannelInitializer
import com.corundumstudio.socketio.SocketIOClient
import com.corundumstudio.socketio.SocketIOServer
import com.corundumstudio.socketio.Transport
import com.corundumstudio.socketio.messages.PacketsMessage
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelPipeline
import java.net.ServerSocket
import java.util.UUID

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
    private val joining = HashMap<UUID, SocketClient>()

    val port: Int = ServerSocket(0).use { it.localPort }

    private val io = SocketIOServer(Configuration().apply {
        hostname = "localhost"
        port = this@StubSockets.port
        setTransports(Transport.POLLING)
    }).apply {
        // netty-socketio calls the connect listeners at the handshake, before the app's client has
        // joined the namespace (its CONNECT packet, "40"); what is sent then reaches that client
        // mangled. So the handlers run once the CONNECT packet has been answered (ConnectWatch).
        setPipelineFactory(object : SocketIOChannelInitializer() {
            override fun addSocketioHandlers(pipeline: ChannelPipeline) {
                super.addSocketioHandlers(pipeline)
                pipeline.addBefore(PACKET_HANDLER, "stub-connect", ConnectWatch())
            }
        })
        addConnectListener { client ->
            synchronized(server) {
                joining[client.sessionId] = SocketClient(this@StubSockets, client, server.userByToken(client.handshakeData.getSingleUrlParam("token")))
            }
        }
        addDisconnectListener { client ->
            synchronized(server) {
                joining.remove(client.sessionId)
                clients.remove(client)?.let { gone -> disconnectHandlers.toList().forEach { it(gone) } }
            }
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
        joining.clear()
    }

    /** Passes the app's packets on; after a CONNECT packet was answered, runs the connect handlers. */
    private inner class ConnectWatch : ChannelInboundHandlerAdapter() {
        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            val packets = (msg as? PacketsMessage)?.let { it.client.sessionId to it.content.toString(Charsets.UTF_8) }
            ctx.fireChannelRead(msg)
            if (packets != null && packets.second.split('\u001e').any { it.startsWith("40") }) {
                synchronized(server) {
                    val connected = joining.remove(packets.first) ?: return
                    clients[connected.client] = connected
                    connectHandlers.toList().forEach { it(connected) }
                }
            }
        }
    }

    /** [data] as plain maps and lists, which netty-socketio writes as they are. */
    internal fun node(data: JsonElement): Any? = mapper.readValue(data.toString(), Any::class.java)
}
