package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** A reader's open live room; its id is the reader's id. */
class StubRoom(val readerId: Int, val category: String, val title: String, val entryCredit: Int, var participants: Int)

/** The readers' live chat rooms: the list (by category and search text), share links, joining. */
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
            val room = rooms[request.params.getValue("id").toInt()] ?: return@route StubReply.error(404, "The room has ended.")
            val user = request.user
            val readers = server.area<ReaderArea>()
            StubReply.ok(JsonObject().apply {
                addProperty("room_id", room.readerId.toString())
                addProperty("session_id", "room-session-${room.readerId}")
                addProperty("token", user?.let { "room-token-${room.readerId}-${it.id}" } ?: "")
                addProperty("title", room.title)
                addProperty("room_status", "1")
                addProperty("room_type", "public")
                addProperty("private_chat_enabled", "1")
                addProperty("message_enabled", "1")
                addProperty("current_connection_count", room.participants.toString())
                addProperty("top_connection_count", room.participants)
                addProperty("price", room.entryCredit)
                add("reader", readers.toJson(readers.reader(room.readerId)!!, user, "live"))
                add("user", user?.toJson())
                addProperty("room_category", room.category)
                addProperty("room_error_expiration", 30)
            })
        }
    }
}
