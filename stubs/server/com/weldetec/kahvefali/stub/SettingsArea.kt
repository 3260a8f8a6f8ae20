package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLEncoder

/**
 * Settings and the pages beside them: notification switches, the contact form and the user's
 * earlier messages, applications to become a reader, the video campaign and the addresses of web
 * pages.
 */
class SettingsArea(server: StubServer) : StubArea(server) {
    /** The contact messages sent, with the id of their user (null when signed out). */
    val contactMessages = mutableListOf<Pair<Int?, JsonObject>>()
    val readerApplications = mutableListOf<JsonObject>()
    var videoCampaignUrl: String? = null
    var videoCampaignIntervalDays = 7

    override fun register() {
        server.route("POST", "user/notification-settings") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val on = request.field("value") == "1"
            when (request.field("type")) {
                "1" -> user.notificationCampaign = on
                "2" -> user.notificationNewReader = on
                else -> return@route StubReply.error(400, "Unknown notification setting.")
            }
            userReply(user)
        }
        server.route("POST", "contact") { request ->
            if (request.field("message").isNullOrBlank()) return@route StubReply.error(400, "Please write your message.")
            contactMessages += request.user?.id to request.json
            messageReply("Thank you, your message has been sent.")
        }
        server.route("GET", "contact") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            StubReply.ok(JsonObject().apply {
                add("messages", JsonArray().apply { contactMessages.filter { it.first == user.id }.forEach { add(it.second) } })
            })
        }
        server.route("POST", "become-reader") { request ->
            if (request.field("name").isNullOrBlank() || request.field("email").isNullOrBlank()) {
                return@route StubReply.error(400, "Please fill in your name and e-mail address.")
            }
            readerApplications += request.json
            messageReply("Thank you, we received your application.")
        }
        server.route("GET", "video-campaign") {
            StubReply.ok(JsonObject().apply {
                addProperty("status", videoCampaignUrl != null)
                addProperty("url", videoCampaignUrl.orEmpty())
                addProperty("interval_day", videoCampaignIntervalDays)
            })
        }
        server.route("GET", "web-url") { request ->
            val url = request.field("url") ?: return@route StubReply.error(400, "The address is missing.")
            val language = URLEncoder.encode(request.field("language") ?: request.language, "UTF-8")
            val user = request.user?.let { "&user=${it.id}" }.orEmpty()
            StubReply.ok(JsonObject().apply { addProperty("link", url + (if ('?' in url) "&" else "?") + "lang=$language$user") })
        }
    }
}
