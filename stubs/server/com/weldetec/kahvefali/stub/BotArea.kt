package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The chat bot's HTTP side: the readers it suggests and the commercial-message permission. */
class BotArea(server: StubServer) : StubArea(server) {
    override fun register() {
        server.route("GET", "bot/readers") { request ->
            val readers = server.area<ReaderArea>().visible(request.user).filter { it.status == 0 }.sortedByDescending { it.rating }
            StubReply.ok(JsonObject().apply {
                add("readers", JsonArray().apply {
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
                })
            })
        }
        server.route("POST", "bot/commercial-permission") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            user.commercialCommunication = true
            StubReply.ok()
        }
    }
}
