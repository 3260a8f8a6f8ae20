package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.opentok.android.Session

/** A reader's open live room; its id is the reader's id. */
class StubRoom(val readerId: Int, val category: String, val title: String, val entryCredit: Int, var participants: Int) {
    /** The apps in the room, over the socket. */
    val members = mutableListOf<SocketClient>()
    /** What was said in the room, as the app's ReceiveMessage. */
    val messages = mutableListOf<JsonObject>()
    var messageEnabled = true
    var likes = 0
    val capacity = 100
    val opened = System.currentTimeMillis()
    /** The ids of the users sent away for good. */
    val banned = mutableSetOf<Int>()
    val mediaSession get() = "room-session-$readerId"
}

/**
 * The readers' live chat rooms: the list (by category and search text), share links, joining; and
 * over the socket (query chatRoom=true, room=<reader id>) the room itself: it relays the members'
 * messages, counts them, tells who joined, and plays the reader, who answers each message, takes a
 * private chat request when online (the room then ends for the others), and may turn messages off,
 * drop and come back, end the room or send a user away.
 */
class ChatRoomArea(server: StubServer) : StubArea(server) {
    /** The open rooms, by reader id. */
    val rooms = linkedMapOf(
        1 to StubRoom(1, "fortune", "Coffee cup evening", 5, 12),
        3 to StubRoom(3, "astro", "Stars this week", 8, 30),
        5 to StubRoom(5, "wellbeing", "Calm sleep", 4, 7)
    )

    /** The room as the app's ChatRoom and chat room card read it. */
    fun toJson(room: StubRoom) = JsonObject().apply {
        val reader = server.area<ReaderArea>().reader(room.readerId)
        addProperty("id", room.readerId)
        addProperty("category", room.category)
        addProperty("nick_name", reader?.name)
        addProperty("description", room.title)
        addProperty("entry_credit", room.entryCredit)
        addProperty("participant", room.participants)
        addProperty("image", reader?.let { server.baseUrl + it.picture })
        addProperty("gercek_resim", 1)
    }

    /** The rooms of [category] (all when null) whose reader name or title holds [search]. */
    fun find(category: String?, search: String?) = rooms.values.filter { room ->
        (category == null || room.category == category) && (search == null ||
            room.title.contains(search, true) || server.area<ReaderArea>().reader(room.readerId)?.name?.contains(search, true) == true)
    }

    override fun register() {
        server.route("GET", "chat-rooms") { request ->
            val found = find(request.query["category"], request.query["search"])
            StubReply.ok(JsonObject().apply {
                addProperty("refresh_before_expiry_seconds", 30)
                add("containers", feedSection(100, 9, "Featured rooms", found.sortedByDescending { it.participants }.take(3).map(::toJson)))
                add("rooms", JsonArray().apply { found.forEach { add(toJson(it)) } })
            })
        }
        server.route("GET", "chat-rooms/{id}/link") { request ->
            val room = rooms[request.params.getValue("id").toInt()] ?: return@route StubReply.error(404, "The room has ended.")
            StubReply.ok(JsonObject().apply { addProperty("link", "binnaz://startChatRoom?readerId=${room.readerId}") })
        }
        server.route("POST", "chat-rooms/{id}/start") { request ->
            val room = rooms[request.params.getValue("id").toInt()] ?: return@route StubReply.error(400, "The room has ended.", "chat_room_passive")
            val user = request.user
            if (user?.id in room.banned) return@route StubReply.error(400, "You cannot join this room.", "user_banned_chat_room")
            if (room.participants >= room.capacity) return@route StubReply.error(400, "The room is full.", "chat_room_full")
            StubReply.ok(JsonObject().apply {
                addProperty("room_id", room.readerId.toString())
                addProperty("session_id", room.mediaSession)
                addProperty("token", user?.let { "room-token-${room.readerId}-${it.id}" } ?: "")
                addProperty("title", room.title)
                addProperty("room_status", "1")
                addProperty("room_type", "public")
                addProperty("private_chat_enabled", "1")
                addProperty("message_enabled", if (room.messageEnabled) "1" else "0")
                addProperty("current_connection_count", room.participants.toString())
                addProperty("top_connection_count", room.participants)
                addProperty("price", room.entryCredit)
                add("reader", readers.toJson(readers.reader(room.readerId)!!, user, "live"))
                add("user", user?.toJson())
                addProperty("room_category", room.category)
                addProperty("room_error_expiration", 30)
            })
        }
        rooms.values.forEach { Session.announceStream(it.mediaSession, true) }
        server.sockets.onConnect { client ->
            val room = client.room?.toIntOrNull()?.let(rooms::get)
            if (!client.isChatRoom || room == null) return@onConnect
            room.members.filter { it.user != null && it.user == client.user }.forEach { signal(room, "forced_disconnect", json("reason" to "duplicate_session"), it) }
            client.join(channel(room))
            room.members += client
            room.participants++
            client.emit("session", json("sessionID" to client.client.sessionId.toString()))
            signal(room, "current connection count", json("count" to room.participants))
            client.user?.let { signal(room, "current joined user info", json("count" to room.members.count { it.user != null } - 1, "name" to it.name)) }
        }
        server.sockets.onDisconnect { client ->
            rooms.values.filter { it.members.remove(client) }.forEach { room ->
                room.participants--
                signal(room, "current connection count", json("count" to room.participants))
            }
        }
        server.sockets.on("chat room") { client, json ->
            val room = roomOf(client) ?: return@on
            val user = client.user ?: return@on
            val message = json.asJsonObject.getAsJsonObject("data") ?: return@on
            if (room.messageEnabled) {
                say(room, message.get("text").asString, message.get("name")?.asString.orEmpty(), client.client.sessionId.toString(), null)
                val reader = readers.reader(room.readerId)!!
                say(room, "I hear you, ${user.name}.", reader.name, "reader-${reader.id}", server.baseUrl + reader.picture)
            }
            signal(room, "message status", status(room.messageEnabled), client)
        }
        server.sockets.on("private chat request") { client, _ ->
            val room = roomOf(client)?.takeIf { client.user != null } ?: return@on
            if (readers.reader(room.readerId)?.status == 0) {
                client.emit("private chat request approved", JsonObject())
                end(room, private = true, except = client)
            } else {
                signal(room, "private chat request status", status(false), client)
            }
        }
    }

    private val readers get() = server.area<ReaderArea>()

    private fun channel(room: StubRoom) = "chat-room-${room.readerId}"

    private fun roomOf(client: SocketClient) = rooms.values.firstOrNull { client in it.members }

    private fun json(vararg fields: Pair<String, Any?>) = server.gson.toJsonTree(mapOf(*fields)).asJsonObject

    private fun status(enabled: Boolean) = json("status" to if (enabled) "1" else "0")

    /** Sends [event] as the app's ChatRoomSignalDataRoot to [to], or to the whole room. */
    private fun signal(room: StubRoom, event: String, data: JsonObject, to: SocketClient? = null) {
        val body = JsonObject().apply {
            add("data", data)
            addProperty("chat_id", room.readerId.toString())
        }
        if (to != null) to.emit(event, body) else server.sockets.emit(channel(room), event, body)
    }

    private fun say(room: StubRoom, text: String, name: String, sessionId: String, photo: String?) {
        val message = json("text" to text, "name" to name, "sessionID" to sessionId, "userProfilePhoto" to photo)
        room.messages += message
        signal(room, "chat room", message)
    }

    /** The reader turns the room's messages on or off. */
    fun setMessagesEnabled(room: StubRoom, enabled: Boolean) = synchronized(server) {
        room.messageEnabled = enabled
        signal(room, "message status", status(enabled))
    }

    /** The reader's connection drops ([reconnecting]) or comes back. */
    fun setReconnecting(room: StubRoom, reconnecting: Boolean) =
        signal(room, "room status", json("status" to if (reconnecting) "2" else "1"))

    /** The room ends: the members but [except] get its statistic, or that the reader went [private]. */
    fun end(room: StubRoom, private: Boolean = false, except: SocketClient? = null) = synchronized(server) {
        rooms.remove(room.readerId)
        Session.dropStreams(room.mediaSession)
        val status = json("status" to "0", "duration" to (System.currentTimeMillis() - room.opened) / 1000, "participants" to room.participants,
            "likes" to room.likes, "is_private_chat" to if (private) "1" else "0")
        room.members.filter { it != except }.forEach { signal(room, "room status", status, it) }
    }

    /** The room sends [user] away; for "user_banned" they cannot join again. */
    fun forceDisconnect(user: StubUser, reason: String) = synchronized(server) {
        rooms.values.forEach { room ->
            room.members.filter { it.user == user }.forEach { client ->
                if (reason == "user_banned") room.banned += user.id
                signal(room, "forced_disconnect", json("reason" to reason), client)
            }
        }
    }
}
