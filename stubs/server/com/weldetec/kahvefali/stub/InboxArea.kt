/*
 * Serves the signed-in user's inbox from in-memory lists. Sent readings come from ReadingArea and
 * notifications from this area, both newest first, and sent readings can be filtered by
 * reading_type. Both are cut into pages of pageSize by the zero-based page query. The count route
 * reports chats with unread messages, unseen sent readings and unread notifications, and
 * inbox/read marks all of the user's notifications read. Chats are paged backwards from a
 * before_id cursor such as "C7". New ids are the list's size plus one.
 */
package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime

/** A notification of a user; type is "live" or "readeronline". */
class StubNotification(val id: Int, val user: StubUser, val title: String, val message: String, val link: String?, val type: String = "live") {
    val date: LocalDateTime = LocalDateTime.now()
    var readerId = -1
    var readerProductType = ""
    var read = false
}

/** A live chat of a user with a reader, known to the app as "C<id>"; [lastMessage] is the last message's text. */
class StubChat(val id: Int, val user: StubUser, val readerId: Int, var unread: Int = 0, var lastMessage: String? = null)

/**
 * The inbox: the readings that the user sent (from ReadingArea), paged and filtered by type; the
 * live chats; the notifications; and the counts of unseen items.
 */
class InboxArea(server: StubServer) : StubArea(server) {
    val notifications = mutableListOf<StubNotification>()
    val chatList = mutableListOf<StubChat>()
    var pageSize = 10

    fun notify(user: StubUser, title: String, message: String, link: String? = null) =
        StubNotification(notifications.size + 1, user, title, message, link).also { notifications += it }

    fun addChat(user: StubUser, readerId: Int, unread: Int = 0, lastMessage: String? = null) =
        StubChat(chatList.size + 1, user, readerId, unread, lastMessage).also { chatList += it }

    fun chats(user: StubUser) = chatList.filter { it.user == user }

    private fun <T> List<T>.page(request: StubRequest) =
        drop((request.query["page"]?.toIntOrNull() ?: 0) * pageSize).take(pageSize)

    override fun register() {
        val readings = server.area<ReadingArea>()
        server.route("GET", "v2/inbox") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val type = request.query["reading_type"]
            val items = readings.sentReadings(user).reversed().filter { type == null || it.type == type }.page(request)
            StubReply.ok(JsonObject().apply { add("inboxItems", JsonArray().apply { items.forEach { add(readings.inboxItemJson(it)) } }) })
        }
        server.route("GET", "inbox") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val items = notifications.filter { it.user == user }.reversed().page(request)
            StubReply.ok(JsonObject().apply { add("inboxItems", JsonArray().apply { items.forEach { add(notificationJson(it)) } }) })
        }
        server.route("GET", "inbox/count") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            StubReply.ok(JsonObject().apply {
                addProperty("chatCount", chats(user).count { it.unread > 0 })
                addProperty("readingMessageCount", readings.sentReadings(user).count { !it.seen })
                addProperty("otherCount", notifications.count { it.user == user && !it.read })
            })
        }
        server.route("POST", "inbox/read") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            notifications.filter { it.user == user }.forEach { it.read = true }
            StubReply.ok()
        }
        server.route("GET", "chats") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val before = request.query["before_id"]?.removePrefix("C")?.toIntOrNull() ?: Int.MAX_VALUE
            // The newest chats older than the cursor, oldest first: the first one is the next cursor.
            val page = chats(user).filter { it.id < before }.takeLast(pageSize)
            StubReply.ok(JsonObject().apply { add("chats", JsonArray().apply { page.forEach { add(chatJson(it)) } }) })
        }
    }

    private fun notificationJson(notification: StubNotification) = JsonObject().apply {
        addProperty("itemId", notification.id)
        addProperty("id", notification.id)
        addProperty("title", notification.title)
        addProperty("message", notification.message)
        addProperty("link", notification.link)
        addProperty("type", notification.type)
        addProperty("date", notification.date.format(ReadingArea.DATE))
        addProperty("readerId", notification.readerId)
        addProperty("readerProductType", notification.readerProductType)
    }

    private fun chatJson(chat: StubChat) = JsonObject().apply {
        addProperty("id", "C${chat.id}")
        add("reader", server.area<ReadingArea>().readerJson(chat.readerId, chat.user, "live"))
        addProperty("unread_message_count", chat.unread)
        chat.lastMessage?.let { text ->
            add("message", JsonObject().apply {
                addProperty("type", "textMessage")
                addProperty("text", text)
                addProperty("from", "reader")
            })
        }
    }
}
