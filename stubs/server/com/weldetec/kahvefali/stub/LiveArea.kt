/*
 * Plays the reader side of a live reading over the socket. A connection becomes a LiveSession when
 * its room names a known reader id or one of the user's own chats as "C<id>", unless it is a chat
 * room or has a bot query. It then gets the user's kept history with that reader and the reader's
 * status. User texts are stored and echoed back, with a language-tagged copy while translation is
 * on. A call request gets a busy status or a refusal from a busy or offline reader. Otherwise it
 * starts an "L" reading at the reader's live price, marks the reader busy and schedules charge on
 * a shared daemon timer. Under the server lock, charge takes that price once per chargeEveryMs
 * while the reading runs, the area is still registered and the credits suffice. Otherwise it ends
 * the reading, sets the reader online and drops the streams.
 */
package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.opentok.android.Session
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** A user in a reader's live chat room; [reading] once the reader took the call. */
class LiveSession(val client: SocketClient, val user: StubUser, val reader: StubReader) {
    var reading: StubReading? = null
    var charging: ScheduledFuture<*>? = null
    var spent = 0
    /** The language the reader's messages are translated to; null when off. */
    var translateTo: String? = null
    val mediaSession get() = "live-${reading?.id}"
}

/**
 * Live readings over the socket: the app joins a reader's room (socket query room=<reader id>,
 * chatRoom=false), or that of one of its chats (room=<chat id>), and gets the chat's history and the
 * reader's status, and may delete the chat (removeLiveMessages); the reader side, played here
 * from the reader's status, answers call requests (takes the call when online, is busy or refuses),
 * replies to messages, and while the reading runs takes its price from the user's credits every
 * [chargeEveryMs], ending it when the credits run out or when the reading is ended (reading/{id}/end).
 */
class LiveArea(server: StubServer) : StubArea(server) {
    val sessions = mutableListOf<LiveSession>()
    /** Each user's chat with each reader, by "userId:readerId". */
    val chats = HashMap<String, MutableList<JsonObject>>()
    /** The reports about readers: reader id and the user's words. */
    val reports = mutableListOf<Pair<Int, String>>()
    /** How often a running live reading takes its price (a minute of reading). */
    var chargeEveryMs = 60_000L

    private val readers get() = server.area<ReaderArea>()

    private fun chat(session: LiveSession) = chats.getOrPut("${session.user.id}:${session.reader.id}") { mutableListOf() }

    /** Sends a signal from the reader side to the user, and keeps it in the chat unless it is a state. */
    fun send(session: LiveSession, type: String, keep: Boolean = true, fill: JsonObject.() -> Unit = {}) {
        val signal = JsonObject().apply {
            addProperty("message_id", "M${ids.incrementAndGet()}")
            addProperty("type", type)
            addProperty("sent_time", LocalDateTime.now().format(TIME))
            addProperty("from", "reader")
            session.reading?.let { addProperty("readingId", it.id) }
            fill()
        }
        if (keep) chat(session) += signal
        session.client.emit("signal", signal)
    }

    override fun register() {
        server.sockets.onConnect { client ->
            val chat = server.area<InboxArea>().chatList.firstOrNull { it.user == client.user && "C${it.id}" == client.room }
            val reader = (chat?.readerId ?: client.room?.toIntOrNull())?.let(readers::reader)
            if (client.isChatRoom || client.query.containsKey("bot") || reader == null) return@onConnect
            val user = client.user ?: return@onConnect client.disconnect()
            val session = LiveSession(client, user, reader).also { sessions += it }
            client.emit("signals", JsonArray().apply { chat(session).forEach(::add) })
            send(session, "readerStatusUpdated", keep = false) { addProperty("value", reader.status) }
        }
        server.sockets.onDisconnect { client -> sessions.removeAll { it.client == client } }
        server.sockets.on("signal") { client, json ->
            val session = sessions.firstOrNull { it.client == client } ?: return@on
            json.asJsonObject.get("data")?.takeIf { it.isJsonObject }?.let { onSignal(session, it.asJsonObject) }
        }
        server.sockets.on("translate") { client, json ->
            val session = sessions.firstOrNull { it.client == client } ?: return@on
            session.translateTo = json.asJsonObject.get("language_code")?.asString?.takeIf { json.asJsonObject.get("status")?.asString == "start" }
        }
        server.sockets.on("apiRequest") { client, json ->
            val session = sessions.firstOrNull { it.client == client } ?: return@on
            val request = json.asJsonObject
            val type = request.get("type")?.asString
            val message = when (type) {
                "reportReader" -> {
                    reports += session.reader.id to request.getAsJsonObject("data").get("text").asString
                    "Thank you. We will look into your report."
                }
                "removeLiveMessages" -> {
                    chats.remove("${session.user.id}:${session.reader.id}")
                    server.area<InboxArea>().chatList.removeAll { it.user == session.user && it.readerId == session.reader.id }
                    "The chat was deleted."
                }
                else -> null
            }
            client.emit("apiResponse", JsonObject().apply {
                addProperty("type", type)
                add("result", JsonObject().apply {
                    if (message != null) addProperty("message", message)
                    else addProperty("error_type", "unknown_request")
                })
            })
        }
    }

    private fun onSignal(session: LiveSession, data: JsonObject) {
        val user = data.deepCopy().apply {
            addProperty("message_id", "M${ids.incrementAndGet()}")
            addProperty("from", "user")
            if (!has("sent_time")) addProperty("sent_time", LocalDateTime.now().format(TIME))
        }
        when (data.get("type")?.asString) {
            "textMessage" -> {
                chat(session) += user
                val text = "I hear you: ${data.get("text")?.asString.orEmpty()}"
                send(session, "textMessage") {
                    addProperty("text", text)
                    session.translateTo?.let { addProperty("translated_text", "[$it] $text") }
                }
            }
            "selectedCards" -> chat(session) += user
            "callRequestSent" -> callRequest(session, data.get("value")?.asInt == 2)
            "readingRequestTimeOut" -> send(session, "readingRequestTimeOut", keep = false)
            "streamEnded" -> session.reading?.let { Session.dropStreams(session.mediaSession) }
        }
    }

    /** The reader takes the call when online; a busy reader says so; an offline one refuses. */
    private fun callRequest(session: LiveSession, video: Boolean) {
        val reader = session.reader
        when (reader.status) {
            1 -> return send(session, "readerStatusUpdated", keep = false) { addProperty("value", 1) }
            2 -> return send(session, "callRequestRejected", keep = false)
        }
        val reading = StubReading("L${ids.incrementAndGet()}", session.user, reader.id, "live").also {
            it.price = reader.liveCredit ?: reader.credit
            server.area<ReadingArea>().readings[it.id] = it
        }
        session.reading = reading
        reader.status = 1
        send(session, "callRequestApproved", keep = false) {
            addProperty("info", session.mediaSession)
            addProperty("text", session.user.token)
        }
        send(session, "readingStarted")
        Session.announceStream(session.mediaSession, video)
        session.charging = timer.scheduleAtFixedRate({ synchronized(server) { charge(session, reading) } }, chargeEveryMs, chargeEveryMs, TimeUnit.MILLISECONDS)
    }

    /** One minute of the reading: its price, unless the reading was ended or the credits ran out. */
    private fun charge(session: LiveSession, reading: StubReading) {
        val user = session.user
        if (!reading.ended && this in server.areas && user.credit >= reading.price) {
            user.changeCredit(-reading.price, "Live reading with ${session.reader.name}")
            session.spent += reading.price
            send(session, "userCreditDecrease") {
                addProperty("userTotalPoint", user.credit)
                addProperty("userChargedPoint", session.spent)
            }
            return
        }
        val hasCredit = user.credit >= reading.price
        reading.ended = true
        session.charging?.cancel(false)
        session.reader.status = 0
        Session.dropStreams(session.mediaSession)
        if (this in server.areas) send(session, "readingEnded") { addProperty("hasCredit", hasCredit) }
    }

    companion object {
        private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        /** Ids of messages and readings, unique while the tests run. */
        private val ids = AtomicInteger()
        private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "stub-live").apply { isDaemon = true } }
    }
}
