package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** A chat bot: [freeAnswers] answers, then it asks to start a paid session of [price] credits an answer. */
class StubBot(val id: Int, val name: String, val freeAnswers: Int, val price: Int)

/** A user's chat with a bot: its messages and the paid session. */
class BotChat(val user: StubUser, val bot: StubBot) {
    val messages = mutableListOf<JsonObject>()
    var client: SocketClient? = null
    var answers = 0
    var paid = false
    var spent = 0
    var startedAt = 0L
}

/**
 * The chat bot: the readers it suggests and the commercial-message permission over HTTP, and its
 * conversation over the socket (query bot=<id>): the chat's history, an answer to each message (the
 * readers it suggests when asked about readers), the paid session after the free answers (start,
 * credits taken per answer, credits running low, credits ended), and [dropConnection].
 */
class BotArea(server: StubServer) : StubArea(server) {
    val bots = mutableListOf(StubBot(1, "Binnaz", 2, 5), StubBot(2, "Tarot Bot", 0, 10))
    /** Each user's chat with each bot, by "userId:botId". */
    val chats = HashMap<String, BotChat>()

    private fun readers(user: StubUser?) = JsonArray().apply {
        val readers = server.area<ReaderArea>().visible(user).filter { it.status == 0 }.sortedByDescending { it.rating }
        readers.take(3).forEach { reader ->
            add(JsonObject().apply {
                addProperty("id", reader.id)
                addProperty("name", reader.name)
                addProperty("rating", reader.rating)
                addProperty("credit", reader.credit)
                addProperty("reviewCount", reader.reviews.size)
                addProperty("imageUrl", server.baseUrl + reader.picture)
                addProperty("isVerified", 1)
                addProperty("isTranslationSupport", 0)
                add("tags", JsonArray().apply { reader.tags.forEach(::add) })
            })
        }
    }

    private fun message(type: String, text: String?, fill: JsonObject.() -> Unit = {}) = JsonObject().apply {
        addProperty("type", type)
        addProperty("text", text)
        addProperty("time", LocalDateTime.now().format(TIME))
        fill()
    }

    /** Sends [message] to the chat's app, keeping it in the history when it is a user or bot message. */
    private fun send(chat: BotChat, message: JsonObject) {
        if (message.get("type").asString in setOf("1", "2")) chat.messages += message
        chat.client?.emit("chat bot message", message)
    }

    private fun prompt(chat: BotChat, type: String, title: String, description: String, button: String) =
        send(chat, message(type, null) {
            addProperty("title", title)
            addProperty("description", description)
            addProperty("button_text", button)
        })

    private fun monetization(chat: BotChat, type: String, fill: JsonObject.() -> Unit) =
        chat.client?.emit("monetization receive actions", JsonObject().apply {
            addProperty("type", type)
            addProperty("user_credit", chat.user.credit)
            fill()
        })

    override fun register() {
        server.route("GET", "bot/readers") { request -> StubReply.ok(JsonObject().apply { add("readers", readers(request.user)) }) }
        server.route("POST", "bot/commercial-permission") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            user.commercialCommunication = true
            StubReply.ok()
        }
        server.sockets.onConnect { client ->
            val bot = bots.firstOrNull { it.id.toString() == client.query["bot"] } ?: return@onConnect
            val user = client.user ?: return@onConnect client.disconnect()
            val chat = chats.getOrPut("${user.id}:${bot.id}") { BotChat(user, bot) }
            chat.client = client
            if (chat.messages.isEmpty()) chat.messages += message("1", "Hello ${user.name.orEmpty()}, I am ${bot.name}. What would you like to ask?")
            client.emit("Chat bot data", JsonObject().apply {
                addProperty("share_url", "${server.baseUrl}bot/${bot.id}")
                addProperty("share_url_title", "Chat with ${bot.name}")
                add("bot_info", JsonObject().apply {
                    addProperty("name", bot.name)
                    addProperty("image", "${server.baseUrl}images/bot_${bot.id}.png")
                })
                add("messages", JsonArray().apply { chat.messages.forEach(::add) })
            })
        }
        server.sockets.onDisconnect { client -> chats.values.filter { it.client == client }.forEach { it.client = null } }
        server.sockets.on("chat bot message") { client, json ->
            chats.values.firstOrNull { it.client == client }?.let { answer(it, json.asJsonObject.get("text")?.asString.orEmpty()) }
        }
        server.sockets.on("monetization sent actions") { client, json ->
            val chat = chats.values.firstOrNull { it.client == client } ?: return@on
            if (json.asJsonObject.get("type")?.asString != "1") return@on
            val enough = chat.user.credit >= chat.bot.price
            if (enough) {
                chat.paid = true
                chat.startedAt = System.currentTimeMillis()
            }
            monetization(chat, "1") { addProperty("is_enough_money", enough) }
        }
    }

    /** Echoes the user's message and answers it, asking for or charging the paid session when due. */
    private fun answer(chat: BotChat, text: String) {
        val bot = chat.bot
        val user = chat.user
        send(chat, message("2", text))
        if (!chat.paid && chat.answers >= bot.freeAnswers) {
            return prompt(chat, "4", "Keep chatting with ${bot.name}", "Each answer costs ${bot.price} credits.", "Start")
        }
        if (chat.paid) {
            if (user.credit < bot.price) {
                chat.paid = false
                return prompt(chat, "6", "Your credits ran out", "Buy credits to keep chatting.", "Buy credits")
            }
            user.changeCredit(-bot.price, "Chat with ${bot.name}")
            chat.spent += bot.price
            monetization(chat, "2") {
                addProperty("spent_credit", chat.spent)
                addProperty("current_second", (System.currentTimeMillis() - chat.startedAt) / 1000)
            }
        }
        chat.answers++
        send(chat, if (text.contains("reader", ignoreCase = true)) {
            message("1", "These readers can tell you more.") { add("function_data", readers(user)) }
        } else {
            message("1", "I see good news about \"$text\".")
        })
        if (chat.paid && user.credit < bot.price) {
            prompt(chat, "5", "Your credits are running low", "You have ${user.credit} credits left.", "Buy credits")
        }
    }

    /** Ends [user]'s open bot chats as a lost connection does: a "connection problem", then the socket closes. */
    fun dropConnection(user: StubUser) = synchronized(server) {
        chats.values.filter { it.user == user }.forEach { chat ->
            chat.client?.emit("connection problem", JsonObject().apply {
                addProperty("ending_title", "The chat was interrupted")
                addProperty("ending_message", "You can go on with one of our readers.")
            })
            chat.client?.disconnect()
        }
    }

    companion object {
        private val TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }
}
