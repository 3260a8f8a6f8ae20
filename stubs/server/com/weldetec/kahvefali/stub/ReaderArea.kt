/*
 * Holds a fixed list of readers plus per-user favourites and blocks, and turns them into the app's
 * reader JSON and routes. Prices are shown after discount using integer division: a price of 20 at
 * 25 percent gives 20 - 500/100 = 15, and a live price of 12 gives 12 - 300/100 = 9. filter keeps
 * the visible readers of the requested reading_type ("allof" takes all) that pass each query flag.
 * For the live and wellbeing types it compares min_credit and max_credit against the live price
 * when the reader has one. It sorts by rating or credit, or else by status, so online readers come
 * first. Blocked readers drop out of the lists and names. Favourites and blocks are
 * insertion-ordered maps per user id, so their routes list readers in the order they were added.
 * toJson reports both flags and a favourite count taken across all users. A language's id is its
 * code's one-based position in LANGUAGES, so "tr" is 2.
 */
package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** A reader of the stub server. [status] is 0 online, 1 busy, 2 offline; [price] is before discount. */
class StubReader(
    val id: Int,
    val name: String,
    var status: Int,
    val price: Int,
    /** The price of a live reading; null when the reader gives none. */
    val livePrice: Int?,
    val readingTypes: List<String>,
    /** Reading method codes: 1 text, 2 audio, 5 phone. */
    val methods: List<Int>,
    val languages: List<String>,
    val rating: Float,
    var discount: Int? = null,
    val tags: List<String> = emptyList(),
    val badges: List<String> = emptyList(),
    val reviews: List<StubReview> = emptyList()
) {
    val credit get() = price - price * (discount ?: 0) / 100
    val liveCredit get() = livePrice?.let { it - it * (discount ?: 0) / 100 }
    val picture get() = "images/reader_$id.png"
}

class StubReview(val rating: Int, val comment: String, val reviewer: String, val date: String)

/** The readers: lists by reading type with the user's filter and sorting, detail, favourites, blocks. */
class ReaderArea(server: StubServer) : StubArea(server) {
    val readers = mutableListOf(
        StubReader(1, "Ayşe Yıldız", 0, 20, 12, listOf("kahve", "tarot", "live"), listOf(1, 2, 5), listOf("tr", "en"), 4.8f,
            discount = 25, tags = listOf("love"), badges = listOf("top"),
            reviews = listOf(StubReview(5, "Very kind.", "Elif", "2024-05-01 10:00:00"), StubReview(4, "Helpful.", "Can", "2024-04-20 18:30:00"))),
        StubReader(2, "Gülay Demir", 1, 15, null, listOf("kahve", "katina"), listOf(1, 2), listOf("tr"), 4.5f,
            reviews = listOf(StubReview(5, "Spot on.", "Mert", "2024-03-11 09:15:00"))),
        StubReader(3, "Cem Kaya", 2, 30, 15, listOf("tarot", "astro", "astronatal", "live"), listOf(1, 5), listOf("en", "tr"), 4.9f,
            badges = listOf("new")),
        StubReader(4, "Deniz Ak", 0, 10, null, listOf("kahve", "ruya"), listOf(1), listOf("en"), 4.1f, discount = 10),
        StubReader(5, "Çınar Öz", 0, 25, 8, listOf("live", "wellbeing"), listOf(5), listOf("tr", "hi"), 4.6f,
            tags = listOf("stress", "sleep")),
        StubReader(6, "Priya Rao", 0, 18, 9, listOf("astro", "live", "wellbeing"), listOf(1, 2, 5), listOf("hi", "en"), 4.7f,
            tags = listOf("sleep", "career"), badges = listOf("top"))
    )

    /** Per user id: the favourite readers' ids, each with the reading type it was added for. */
    val favorites = HashMap<Int, LinkedHashMap<Int, String>>()

    /** Per user id: the blocked readers' ids, each with when it was blocked. */
    val blocks = HashMap<Int, LinkedHashMap<Int, String>>()

    fun reader(id: Int) = readers.firstOrNull { it.id == id }

    /** The readers [user] sees: all but the blocked ones. */
    fun visible(user: StubUser?) = readers.filter { blocks[user?.id]?.containsKey(it.id) != true }

    /** The reader in the app's Reader JSON, as [user] sees it. */
    fun toJson(reader: StubReader, user: StubUser?, readingType: String? = reader.readingTypes.first()) = JsonObject().apply {
        addProperty("id", reader.id)
        addProperty("name", reader.name)
        addProperty("picture", server.baseUrl + reader.picture)
        addProperty("status", reader.status.toString())
        addProperty("credit", reader.credit)
        addProperty("live_credit", reader.liveCredit)
        addProperty("reading_type", readingType)
        addProperty("rating5", reader.rating)
        add("reading_methods", JsonArray().apply { reader.methods.forEach { add(it.toString()) } })
        add("online_lang", JsonArray().apply {
            reader.languages.forEach { code ->
                add(JsonObject().apply {
                    addProperty("id", LANGUAGES.keys.indexOf(code) + 1)
                    addProperty("name", LANGUAGES[code])
                    addProperty("code", code)
                })
            }
        })
        addProperty("payment_id", reader.id)
        add("reading_types", JsonArray().apply { reader.readingTypes.forEach { add(it) } })
        addProperty("is_favorite", favorites[user?.id]?.containsKey(reader.id) == true)
        addProperty("is_blocked", blocks[user?.id]?.containsKey(reader.id) == true)
        addProperty("reading_count", reader.reviews.size * 10)
        add("reviews", JsonArray().apply {
            reader.reviews.forEach {
                add(JsonObject().apply {
                    addProperty("rating", it.rating)
                    addProperty("comment", it.comment)
                    addProperty("reviewer", it.reviewer)
                    addProperty("date", it.date)
                })
            }
        })
        addProperty("review_count", reader.reviews.size)
        add("badges", JsonArray().apply {
            reader.badges.forEach {
                add(JsonObject().apply {
                    addProperty("name", it)
                    addProperty("short_name", it)
                    addProperty("image", server.baseUrl + "images/badge_$it.png")
                })
            }
        })
        addProperty("gercek_resim", 1)
        add("tags", JsonArray().apply { reader.tags.forEach { add(it) } })
        reader.liveCredit?.let { credit ->
            add("live_status", JsonObject().apply {
                addProperty("credit", credit)
                addProperty("status", reader.status.toString())
            })
        }
        reader.discount?.let { percent ->
            add("discount", JsonObject().apply {
                addProperty("percent", percent)
                addProperty("old_credit", reader.price)
                addProperty("old_credit_live", reader.livePrice)
            })
        }
        server.area<ChatRoomArea>().rooms[reader.id]?.let { room ->
            add("room_status", JsonObject().apply { addProperty("price", room.entryCredit) })
        }
        addProperty("favorite_count", favorites.values.count { it.containsKey(reader.id) })
        addProperty("form_fortune", false)
        addProperty("is_appointment_available", false)
    }

    /**
     * The readers of the query's reading_type that pass its filter (only_online, only_live,
     * only_discounted, languages, methods, min_credit, max_credit), in its sorting: rating,
     * credit_asc or credit_desc; else online first.
     */
    fun filter(query: Map<String, String>, user: StubUser?): List<StubReader> {
        val type = query["reading_type"].orEmpty()
        val live = type == "live" || type == "wellbeing"
        val languages = query["languages"]?.split(",")
        val methods = query["methods"]?.split(",")?.map { METHODS.getValue(it) }
        val credit = { reader: StubReader -> if (live) reader.liveCredit ?: reader.credit else reader.credit }
        val found = visible(user).filter { reader ->
            (type == "allof" || type in reader.readingTypes) &&
                (query["only_online"] != "1" || reader.status == 0) &&
                (query["only_live"] != "1" || reader.livePrice != null) &&
                (query["only_discounted"] != "1" || reader.discount != null) &&
                (languages == null || reader.languages.any { it in languages }) &&
                (methods == null || reader.methods.any { it in methods }) &&
                credit(reader) >= (query["min_credit"]?.toInt() ?: 0) &&
                credit(reader) <= (query["max_credit"]?.toInt() ?: Int.MAX_VALUE)
        }
        return when (query["sorting"]) {
            "rating" -> found.sortedByDescending { it.rating }
            "credit_asc" -> found.sortedBy(credit)
            "credit_desc" -> found.sortedByDescending(credit)
            else -> found.sortedBy { it.status }
        }
    }

    override fun register() {
        server.route("GET", "readers") { request ->
            val type = request.query["reading_type"]
            StubReply.ok(JsonObject().apply {
                add("readers", JsonArray().apply { filter(request.query, request.user).forEach { add(toJson(it, request.user, type)) } })
                addProperty("expiry_time", System.currentTimeMillis() / 1000 + 60)
                addProperty("refresh_before_expiry_seconds", 10)
            })
        }
        server.route("GET", "readers/names") { request ->
            StubReply.ok(JsonObject().apply {
                add("readers", JsonArray().apply {
                    visible(request.user).forEach {
                        add(JsonObject().apply {
                            addProperty("id", it.id)
                            addProperty("turkceisim", it.name)
                            addProperty("yabanciisim", it.name)
                            addProperty("image_url", server.baseUrl + it.picture)
                        })
                    }
                })
            })
        }
        server.route("GET", "readers/favorites") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            StubReply.ok(JsonObject().apply {
                add("readers", JsonArray().apply {
                    favorites[user.id].orEmpty().forEach { (id, type) ->
                        val reader = reader(id) ?: return@forEach
                        add(JsonObject().apply {
                            addProperty("id", id)
                            addProperty("turkceisim", reader.name)
                            addProperty("yabanciisim", reader.name)
                            addProperty("product", type)
                            addProperty("photo", server.baseUrl + reader.picture)
                        })
                    }
                })
            })
        }
        server.route("GET", "readers/blocked") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            StubReply.ok(JsonObject().apply {
                add("data", JsonArray().apply {
                    blocks[user.id].orEmpty().forEach { (id, at) ->
                        add(JsonObject().apply {
                            addProperty("reader_id", id)
                            addProperty("user_id", user.id)
                            addProperty("blocked_at", at)
                            reader(id)?.let { add("reader", toJson(it, user)) }
                        })
                    }
                })
            })
        }
        server.route("GET", "readers/{id}") { request ->
            val reader = reader(request.params.getValue("id").toInt()) ?: return@route StubReply.error(404, "Reader not found.")
            val type = request.query["reading_type"]?.takeIf { it in reader.readingTypes } ?: reader.readingTypes.first()
            StubReply.ok(JsonObject().apply { add("reader", toJson(reader, request.user, type)) })
        }
        server.route("GET", "readers/{id}/link") { request ->
            val reader = reader(request.params.getValue("id").toInt()) ?: return@route StubReply.error(404, "Reader not found.")
            val type = request.query["reading_type"] ?: reader.readingTypes.first()
            StubReply.ok(JsonObject().apply { addProperty("link", "binnaz://readerDetail?readerId=${reader.id}&readingType=$type") })
        }
        server.route("POST", "readers/{id}/favorite") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val reader = reader(request.params.getValue("id").toInt()) ?: return@route StubReply.error(404, "Reader not found.")
            val mine = favorites.getOrPut(user.id) { LinkedHashMap() }
            if (request.field("is_favorite") == "true") {
                mine[reader.id] = request.field("reading_type") ?: reader.readingTypes.first()
            } else {
                mine.remove(reader.id)
            }
            StubReply.ok()
        }
        server.route("POST", "readers/{id}/block") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val reader = reader(request.params.getValue("id").toInt()) ?: return@route StubReply.error(404, "Reader not found.")
            val mine = blocks.getOrPut(user.id) { LinkedHashMap() }
            if (request.field("block") == "true") mine[reader.id] = java.time.LocalDateTime.now().withNano(0).toString() else mine.remove(reader.id)
            StubReply.ok(JsonObject().apply { addProperty("status", true) })
        }
    }

    companion object {
        /** The app config's languages by code, in the order of their ids. */
        val LANGUAGES = mapOf("en" to "English", "tr" to "Türkçe", "hi" to "हिन्दी")
        val METHODS = mapOf("yazili" to 1, "sesli" to 2, "chat" to 3, "video" to 4, "telefon" to 5)
    }
}
