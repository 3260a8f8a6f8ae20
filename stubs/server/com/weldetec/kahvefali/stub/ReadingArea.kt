/*
 * Keeps every reading in one insertion-ordered map, which InboxArea and LiveArea also use, and
 * serves the reading routes. reading/start needs a known reader and a type listed by FeedArea, and
 * gives the reading an "R" id. While the reading is neither sent nor ended, it accepts extend,
 * end, photos and send. send takes the reader's discounted price from the user's credits, refusing
 * when they fall short, and stores the form fields. Routes that name a reading go through
 * withReading, which gives the unauthorized reply without a user and 404 for a missing reading or
 * another user's. route wraps any result that is not a reply in an ok reply. answer stores the
 * text, a recording address for method "2" and status "3", and marks the reading unseen; fetching
 * its detail marks it seen again. Cancel refunds the stored price only before an answer, and the
 * pool route only moves status "2" to "1". Every recording served is one lazily built WAV tone:
 * 4000 samples at 8000 Hz, which is half a second.
 */
package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.math.PI
import kotlin.math.sin

/** A reading: its session while the user fills it in, then what was sent, the answer and the rating. */
class StubReading(val id: String, val user: StubUser, var readerId: Int, val type: String) {
    val date: LocalDateTime = LocalDateTime.now()
    var extensions = 0
    var ended = false
    var sent = false
    var price = 0
    var method: String? = null
    var language: String? = null
    var question = ""
    var cards = ""
    var deckType = ""
    /** The uploaded photos' bytes, by photo number. */
    val photos = sortedMapOf<Int, ByteArray>()
    /** 8 to be interpreted, 2 delayed, 1 in the pool, 3 read, 6 completed (the app's StatusType). */
    var status = "8"
    var answer: String? = null
    var rating: Int? = null
    var comment: String? = null
    /** The address of the answer's audio, for an audio reading. */
    var sound: String? = null
    /** Whether the user has seen the reading since it last changed for them. */
    var seen = true
}

/**
 * Readings: the session of a reading being filled in (start, extend, end), its photos, sending it
 * (which takes the reader's price in credits), the card decks, the terms, and the sent readings'
 * detail, recorded answer, rating, deleting, cancelling, completing and sending to the pool; also
 * the support check and WhatsApp appointment requests.
 */
class ReadingArea(server: StubServer) : StubArea(server) {
    val readings = LinkedHashMap<String, StubReading>()
    private var nextId = 1
    var terms = "<p>A reading is for entertainment. Its credits are taken when it is sent.</p>"
    var supportOnline = true
    var supportReaderId = 1
    /** The users who asked for a WhatsApp appointment, by request id. */
    val appointments = LinkedHashMap<String, StubUser>()

    /** The card readings' decks: card count and spreads. */
    private val decks = mapOf(
        "tarot" to (78 to listOf("CELTIC_CROSS", "LOVE", "DECISION")),
        "katina" to (65 to listOf("EMPERORS_SPREAD", "LOVE", "DECISION")),
        "iskambil" to (52 to listOf("LOVE", "GENERAL"))
    )

    /** The reader answers the reading (a voice reading also with a recording): the user has a read reading to see. */
    fun answer(readingId: String, text: String) {
        readings.getValue(readingId).apply {
            answer = text
            if (method == "2") sound = "${server.baseUrl}reading-audio/$id"
            status = "3"
            seen = false
        }
    }

    fun sentReadings(user: StubUser) = readings.values.filter { it.user == user && it.sent }

    private val readers get() = server.area<ReaderArea>()

    /** The reader of a reading, as ReaderArea holds it, in the app's Reader JSON. */
    fun readerJson(id: Int, user: StubUser, type: String) = readers.toJson(readers.reader(id)!!, user, type)

    /** The reading [request] names by {id} (or falId) when it is the signed-in user's; else the error. */
    private fun withReading(request: StubRequest, action: (StubReading) -> Any): Any {
        val user = request.user ?: return StubReply.unauthorized
        val reading = readings[request.params["id"] ?: request.field("falId")]
        if (reading == null || reading.user != user) return StubReply.error(404, "This reading was not found.")
        return action(reading)
    }

    private fun route(method: String, path: String, handler: (StubRequest) -> Any) =
        server.route(method, path) { request -> handler(request).let { it as? StubReply ?: StubReply.ok(it) } }

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private fun inSession(request: StubRequest, action: (StubReading) -> Any) = withReading(request) {
        if (it.sent || it.ended) StubReply.error(400, "This reading session has ended.") else action(it)
    }

    override fun register() {
        route("POST", "reading/start") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val reader = request.field("reader_id")?.toIntOrNull()?.let(readers::reader) ?: return@route StubReply.error(404, "Reader not found.")
            val type = request.field("reading_type")?.takeIf { it in server.area<FeedArea>().categoryTypes.values.flatten() }
                ?: return@route StubReply.error(400, "There is no such reading type.")
            val reading = StubReading("R${nextId++}", user, reader.id, type).also { readings[it.id] = it }
            JsonObject().apply {
                addProperty("falId", reading.id)
                add("reader", readerJson(reader.id, user, type))
                add("agreements", JsonArray())
            }
        }
        route("POST", "reading/{id}/extend") { request -> inSession(request) { it.extensions++; message("You have more time.") } }
        route("POST", "reading/{id}/end") { request -> inSession(request) { it.ended = true; JsonObject() } }
        route("POST", "reading/photo") { request ->
            inSession(request) { reading ->
                val number = request.field("photoNumber")?.toIntOrNull() ?: reading.photos.size
                val bytes = request.field("imageFile")?.let { Base64.getDecoder().decode(it) }
                if (bytes == null || bytes.isEmpty()) return@inSession StubReply.error(400, "The photo is empty.")
                reading.photos[number] = bytes
                JsonObject()
            }
        }
        route("POST", "reading/send") { request ->
            inSession(request) { reading ->
                val user = reading.user
                val price = readers.reader(reading.readerId)!!.credit
                when {
                    user.credit < price -> StubReply.error(400, "Your credits are not enough for this reading.")
                    else -> {
                        user.changeCredit(-price, "Reading ${reading.id}")
                        reading.apply {
                            sent = true
                            this.price = price
                            question = request.field("question").orEmpty()
                            method = request.field("reading_method")
                            language = request.field("language")
                            cards = request.field("cards").orEmpty()
                            deckType = request.field("deck_type").orEmpty()
                        }
                        message("Your reading was sent.").apply { addProperty("code", 1011) }
                    }
                }
            }
        }
        route("GET", "reading/cards") { request ->
            val (count, spreads) = decks[request.query["reading_type"]]
                ?: return@route StubReply.error(400, "This reading type has no cards.")
            JsonObject().apply {
                addProperty("count", count)
                add("spread_types", JsonArray().apply { spreads.forEach { add(it) } })
            }
        }
        route("GET", "reading/terms") { JsonObject().apply { addProperty("content", terms) } }
        route("GET", "reading-photos/{id}/{number}") { request ->
            val photo = readings[request.params["id"]]?.photos?.get(request.params["number"]?.toIntOrNull())
            photo?.let { StubReply(200, it, "image/jpeg") } ?: StubReply.error(404, "No such photo.")
        }
        route("GET", "reading-audio/{id}") { request ->
            readings[request.params["id"]]?.sound?.let { StubReply(200, tone, "audio/wav") } ?: StubReply.error(404, "No such recording.")
        }
        route("GET", "reading/{id}") { request ->
            withReading(request) { reading ->
                reading.seen = true
                detailJson(reading)
            }
        }
        route("GET", "user/readings") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val read = request.query["status"] == "readed"
            val byType = JsonObject()
            listOf("kahve", "tarot", "astro", "katina", "el", "iskambil", "ruya", "durugoru").forEach { type ->
                byType.add(type, JsonArray().apply {
                    sentReadings(user).filter { it.type == type && (it.answer != null) == read }.forEach { add(userReadingJson(it)) }
                })
            }
            JsonObject().apply { add("readings", byType) }
        }
        route("POST", "reading/{id}/rate") { request ->
            withReading(request) { reading ->
                val rating = request.field("rating")?.toIntOrNull()
                when {
                    reading.answer == null || reading.rating != null -> StubReply.error(400, "This reading cannot be rated.")
                    rating == null || rating !in 1..5 -> StubReply.error(400, "Please give a rating from 1 to 5.")
                    else -> {
                        reading.rating = rating
                        reading.comment = request.field("comment")
                        message("Thank you for your rating.")
                    }
                }
            }
        }
        route("DELETE", "reading/{id}") { request -> withReading(request) { readings.remove(it.id); JsonObject() } }
        route("POST", "reading/{id}/cancel") { request ->
            withReading(request) { reading ->
                if (reading.answer != null) return@withReading StubReply.error(400, "A read reading cannot be cancelled.")
                reading.user.changeCredit(reading.price, "Cancelled reading ${reading.id}")
                readings.remove(reading.id)
                message("Your reading was cancelled and its credits were given back.")
            }
        }
        route("POST", "reading/{id}/complete") { request -> withReading(request) { it.status = "6"; JsonObject() } }
        route("POST", "reading/{id}/pool") { request ->
            withReading(request) { reading ->
                if (reading.status != "2") return@withReading StubReply.error(400, "This reading cannot go to the pool.")
                reading.status = "1"
                message("Your reading was sent to the pool.")
            }
        }
        route("GET", "support") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            JsonObject().apply {
                addProperty("status", if (supportOnline) "0" else "2")
                addProperty("readerId", supportReaderId)
                addProperty("inboxCount", server.area<InboxArea>().chats(user).filter { it.readerId == supportReaderId }.sumOf { it.unread })
            }
        }
        route("POST", "live/whatsapp-appointment") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val id = "W${appointments.size + 1}".also { appointments[it] = user }
            JsonObject().apply {
                addProperty("title", "We will write to you on WhatsApp for your appointment.")
                addProperty("readingId", id)
                addProperty("readingType", "live")
            }
        }
    }

    private fun detailJson(reading: StubReading) = JsonObject().apply {
        add("reading", JsonObject().apply {
            addProperty("reading_id", reading.id)
            addProperty("date", reading.date.format(DATE))
            addProperty("reading_method", reading.method)
            addProperty("reading_text", reading.answer.orEmpty())
            addProperty("question", reading.question)
            addProperty("rating", reading.rating)
            addProperty("reading_type", reading.type)
            addProperty("sound", reading.sound)
            add("photos", JsonArray().apply { reading.photos.keys.forEach { add("${server.baseUrl}reading-photos/${reading.id}/$it") } })
            add("status", JsonObject().apply {
                addProperty("type", reading.status)
                addProperty("reading_description", if (reading.answer == null) "Your reader is preparing your reading." else "Your reading is ready.")
                addProperty("cancel_description", "You can cancel the reading until it is read; its credits come back.")
                addProperty("pool_description", "A delayed reading can go to the pool, for any reader to take.")
            })
            add("messages", JsonArray())
            add("calls", JsonArray())
        })
        add("reader", readerJson(reading.readerId, reading.user, reading.type))
        add("user", reading.user.toJson())
        addProperty("can_rate", reading.answer != null && reading.rating == null)
        addProperty("can_cancel", reading.answer == null)
        addProperty("can_send_pool", reading.status == "2")
        addProperty("q_a_description", "")
    }

    private fun userReadingJson(reading: StubReading) = JsonObject().apply {
        addProperty("falId", reading.id)
        addProperty("readerName", readers.reader(reading.readerId)!!.name)
        addProperty("tarih", reading.date.format(DATE))
        addProperty("mobil_url", "")
        addProperty("iade_edilebilir", reading.answer == null)
    }

    /** The item of the readings inbox for [reading]. */
    fun inboxItemJson(reading: StubReading) = JsonObject().apply {
        addProperty("kid", reading.id)
        addProperty("seen", reading.seen)
        addProperty("date", reading.date.format(DATE))
        addProperty("link", "")
        addProperty("reader_product_type", reading.type)
        addProperty("reading_method", reading.method)
        addProperty("title", readers.reader(reading.readerId)!!.name)
        addProperty("type", reading.status)
    }

    companion object {
        val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        /** The recording of a voice reading's answer: a short tone (half a second of 440 Hz, as WAV). */
        val tone: ByteArray by lazy {
            val format = AudioFormat(8000f, 16, 1, true, false)
            val samples = ByteBuffer.allocate(8000).order(ByteOrder.LITTLE_ENDIAN)
            repeat(4000) { samples.putShort((8000 * sin(2 * PI * 440 * it / 8000)).toInt().toShort()) }
            val stream = AudioInputStream(ByteArrayInputStream(samples.array()), format, 4000)
            ByteArrayOutputStream().also { AudioSystem.write(stream, AudioFileFormat.Type.WAVE, it) }.toByteArray()
        }
    }
}
