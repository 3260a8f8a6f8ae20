package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** A feed section as the app reads it; [type] is the app's section type key. */
fun feedSection(id: Int, type: Int, title: String?, cards: List<JsonObject>, deepLink: String? = null) = JsonObject().apply {
    addProperty("id", id)
    addProperty("type", type)
    addProperty("title", title)
    addProperty("deep_link", deepLink)
    addProperty("more", deepLink != null)
    add("cards", JsonArray().apply { cards.forEach(::add) })
}

/** The home feed of each category and the landing content, computed from the readers and rooms. */
class FeedArea(server: StubServer) : StubArea(server) {
    /** The reading types of each feed category, as the app config lists them. */
    val categoryTypes = mapOf(
        "fortune" to listOf("kahve", "tarot", "ruya", "katina", "iskambil", "el", "durugoru", "live"),
        "astro" to listOf("astro", "astronatal"),
        "wellbeing" to listOf("wellbeing")
    )

    /**
     * The sections of [category] (the landing when null) for [user]: banners of discounted readers,
     * the readers not offline by rating, the live rooms, and the reading types (or categories).
     * Empty sections are left out.
     */
    fun sections(category: String?, user: StubUser?): List<JsonObject> {
        val types = category?.let { categoryTypes[it].orEmpty() }
        val readerArea = server.area<ReaderArea>()
        val readers = readerArea.visible(user).filter { reader -> types == null || reader.readingTypes.any { it in types } }
        val typeOf = { reader: StubReader -> reader.readingTypes.first { types == null || it in types } }
        val banners = readers.filter { it.discount != null }.map { reader ->
            JsonObject().apply {
                addProperty("deep_link", "binnaz://readerDetail?readerId=${reader.id}&readingType=${typeOf(reader)}")
                addProperty("image_url", server.baseUrl + "images/banner_${reader.id}.png")
            }
        }
        val cards = readers.filter { it.status != 2 }.sortedByDescending { it.rating }.map { reader ->
            JsonObject().apply {
                add("reader", readerArea.toJson(reader, user, typeOf(reader)))
                addProperty("fortune_type", typeOf(reader))
            }
        }
        val links = if (category != null) {
            feedSection(4, 15, "Readings", types.orEmpty().map { type ->
                JsonObject().apply {
                    addProperty("background_image", server.baseUrl + "images/type_$type.png")
                    addProperty("deep_link", "binnaz://readerlist?category=$category&selected=$type")
                    addProperty("value", type)
                }
            })
        } else {
            feedSection(4, 4, "Categories", categoryTypes.keys.map { key ->
                JsonObject().apply {
                    addProperty("image", server.baseUrl + "images/category_$key.png")
                    addProperty("title", key)
                    addProperty("deep_link", "binnaz://readerlist?category=$key")
                }
            })
        }
        return listOf(
            feedSection(1, 11, null, banners),
            feedSection(2, 1, "Readers available now", cards, category?.let { "binnaz://readerlist?category=$it" }),
            feedSection(3, 9, "Live rooms", server.area<ChatRoomArea>().find(category, null).map { server.area<ChatRoomArea>().toJson(it) }),
            links
        ).filter { it.getAsJsonArray("cards").size() > 0 }
    }

    override fun register() {
        server.route("GET", "feed") { request ->
            val sectionId = request.query["section_id"]?.toInt()
            val sections = sections(request.query["category"] ?: "fortune", request.user)
                .filter { sectionId == null || it.get("id").asInt == sectionId }
            StubReply.ok(JsonObject().apply { add("containers", JsonArray().apply { sections.forEach(::add) }) })
        }
        server.route("GET", "landing") { request ->
            StubReply.ok(JsonObject().apply { add("containers", JsonArray().apply { sections(null, request.user).forEach(::add) }) })
        }
    }
}
