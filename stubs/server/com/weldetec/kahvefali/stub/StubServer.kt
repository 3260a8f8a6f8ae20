// Replacement for the app's own server, which cannot be had: a small HTTP server on this machine
// with only the endpoints that the app calls. State is held in memory; each answer is computed from
// the request and that state. Each part of the app has its own StubArea with its endpoints; the
// socket.io endpoint (StubSockets) is served at /socket.io/ on the same port.
package com.weldetec.kahvefali.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.util.concurrent.Executors
import javax.imageio.ImageIO

/** One part of the stub server: its state and its endpoints, registered on [server]. */
abstract class StubArea(val server: StubServer) {
    abstract fun register()
}

class StubServer(port: Int = 0) : AutoCloseable {
    val gson: Gson = GsonBuilder().serializeNulls().create()
    private val http = HttpServer.create(InetSocketAddress("localhost", port), 0)
    private val routes = mutableListOf<Route>()

    /** The socket.io endpoint, served at this server's /socket.io/. */
    val sockets = StubSockets(this)

    /** The registered users, by id; shared by every area. */
    val users = LinkedHashMap<Int, StubUser>()
    private var nextUserId = 1

    /** Every part of the server, in the order its endpoints were registered. */
    lateinit var areas: List<StubArea>
        private set

    /** Forgets all state: the users and each area's data. */
    @Synchronized
    fun reset() {
        routes.clear()
        sockets.reset()
        users.clear()
        nextUserId = 1
        areas = listOf(
            StartArea(this),
            AccountArea(this),
            ProfileArea(this),
            SettingsArea(this),
            ShopArea(this),
            ReaderArea(this),
            FeedArea(this),
            ChatRoomArea(this),
            BotArea(this),
            ReadingArea(this),
            InboxArea(this),
            LiveArea(this),
            FacebookArea(this),
        )
        areas.forEach { it.register() }
        route("GET", "images/{name}") { StubReply(200, placeholder, "image/png") }
    }

    init {
        reset()
        http.createContext("/") { exchange -> serve(exchange) }
        http.createContext("/socket.io/") { exchange -> relay(exchange) }
        http.executor = Executors.newCachedThreadPool { runnable -> Thread(runnable, "stub-server").apply { isDaemon = true } }
    }

    val port: Int get() = http.address.port

    /** The address the app is given as its API base. */
    val baseUrl: String get() = "http://localhost:$port/api/"

    /** The app's pictures (readers, banners, rooms, bot, shop): a plain placeholder, one grey circle. */
    private val placeholder: ByteArray by lazy {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply { color = Color.GRAY; fillOval(0, 0, 64, 64); dispose() }
        ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    inline fun <reified T : StubArea> area(): T = areas.filterIsInstance<T>().first()

    fun start(): StubServer = apply {
        sockets.start()
        http.start()
    }

    override fun close() {
        http.stop(0)
        sockets.close()
    }

    /** Adds an endpoint; [path] is relative to /api/ and may hold {name} parts. */
    fun route(method: String, path: String, handler: (StubRequest) -> StubReply) {
        val names = Regex("\\{(\\w+)}").findAll(path).map { it.groupValues[1] }.toList()
        val pattern = Regex("/api/" + path.replace(Regex("\\{\\w+}"), "([^/]+)"))
        routes += Route(method, pattern, names, handler)
    }

    fun newUser(email: String?, password: String?, name: String?): StubUser =
        StubUser(nextUserId++, email, password, name).also { users[it.id] = it }

    fun userByToken(token: String?): StubUser? = token?.let { t -> users.values.firstOrNull { it.token == t } }

    fun userByEmail(email: String?): StubUser? =
        email?.let { e -> users.values.firstOrNull { it.email.equals(e, ignoreCase = true) } }

    private fun serve(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.pattern.matches(path) }
            if (route == null) {
                StubReply.error(404, "No endpoint ${exchange.requestMethod} $path")
            } else {
                val values = route.pattern.matchEntire(path)!!.groupValues.drop(1)
                val request = StubRequest(
                    this,
                    exchange.requestMethod,
                    path,
                    route.names.zip(values.map { URLDecoder.decode(it, "UTF-8") }).toMap(),
                    parseQuery(exchange.requestURI.rawQuery),
                    exchange.requestHeaders.mapKeys { it.key.lowercase() }.mapValues { it.value.first() },
                    exchange.requestBody.readBytes()
                )
                synchronized(this) { route.handler(request) }
            }
        } catch (e: Exception) {
            StubReply.error(500, e.toString())
        }
        val bytes = reply.body as? ByteArray ?: (reply.body?.let { if (it is String) it else gson.toJson(it) } ?: "{}").toByteArray()
        exchange.responseHeaders.add("Content-Type", reply.contentType)
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Passes a socket.io (long-polling) request on to [sockets] and its answer back. */
    private fun relay(exchange: HttpExchange) {
        val connection = URL("http://localhost:${sockets.port}${exchange.requestURI}").openConnection() as HttpURLConnection
        connection.requestMethod = exchange.requestMethod
        exchange.requestHeaders.getFirst("Content-Type")?.let { connection.setRequestProperty("Content-Type", it) }
        if (exchange.requestMethod == "POST") {
            connection.doOutput = true
            connection.outputStream.use { exchange.requestBody.copyTo(it) }
        }
        val status = connection.responseCode
        val body = (if (status < 400) connection.inputStream else connection.errorStream)?.use { it.readBytes() } ?: ByteArray(0)
        connection.contentType?.let { exchange.responseHeaders.add("Content-Type", it) }
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun parseQuery(query: String?): Map<String, String> =
        query?.split("&")?.filter { it.isNotEmpty() }?.associate {
            val (key, value) = (it.split("=", limit = 2) + "").take(2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }.orEmpty()

    private class Route(val method: String, val pattern: Regex, val names: List<String>, val handler: (StubRequest) -> StubReply)
}

class StubRequest(
    val server: StubServer,
    val method: String,
    val path: String,
    val params: Map<String, String>,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val rawBody: ByteArray
) {
    val body: String get() = String(rawBody)

    /** The JSON body; an empty object when the body is empty or not JSON. */
    val json: JsonObject by lazy {
        try {
            JsonParser.parseString(body).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        } catch (e: RuntimeException) {
            JsonObject()
        }
    }

    /** A field of the JSON body, else of the query or a form field. */
    fun field(name: String): String? =
        json.get(name)?.takeIf { !it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
            ?: query[name]

    val language: String get() = headers["accept-language"]?.take(2) ?: "en"

    val token: String? get() = headers["authorization"]?.removePrefix("Bearer ")

    /** The signed-in user; null when the token is missing or unknown. */
    val user: StubUser? get() = server.userByToken(token)
}

class StubReply(val status: Int, val body: Any?, val contentType: String = "application/json; charset=utf-8") {
    companion object {
        fun ok(body: Any? = JsonObject()) = StubReply(200, body)

        /** An error answer as the app reads it: message, and optionally an error type or dialog. */
        fun error(status: Int, message: String?, type: String? = null, dialog: JsonElement? = null) =
            StubReply(status, JsonObject().apply {
                addProperty("message", message)
                type?.let { addProperty("error_type", it) }
                dialog?.let { add("error_dialog_info", it) }
            })

        val unauthorized get() = error(401, "Please sign in again.")

        /** A plain web page holding [text]. */
        fun page(text: String) = StubReply(200, "<!DOCTYPE html><html><body><p>$text</p></body></html>", "text/html; charset=utf-8")
    }
}
