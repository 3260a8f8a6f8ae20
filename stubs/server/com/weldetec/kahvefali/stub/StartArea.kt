package com.weldetec.kahvefali.stub

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** What the app asks at its start: the app config, the launch values, the first open, the user. */
class StartArea(server: StubServer) : StubArea(server) {
    /** The oldest app version code the server accepts; older ones must update. */
    var minVersionCode = 0
    var maintenance = false
    val updateMessages = mutableMapOf(
        "en" to "A new version is out. Please update the app.",
        "tr" to "Yeni bir sürüm var. Lütfen uygulamayı güncelleyin.",
        "hi" to "नया संस्करण उपलब्ध है। कृपया ऐप अपडेट करें।"
    )
    var chatBotActive = true
    /** The devices that reported their first open, by id. */
    val firstOpens = LinkedHashMap<String, JsonObject>()

    override fun register() {
        server.route("GET", "app-config") { request ->
            val language = request.language.takeIf { it == "tr" || it == "hi" } ?: "en"
            val text = javaClass.classLoader.getResource("app_config_$language.json")!!.readText()
            val config = JsonParser.parseString(text).asJsonObject
            config.addProperty("isChatBotActive", if (chatBotActive) 1 else 0)
            config.addProperty("promotion_code_faq_link", server.area<ShopArea>().faqLink)
            StubReply.ok(config)
        }
        server.route("GET", "remote-config") {
            StubReply.ok(buildMap {
                put("min_version_code", minVersionCode.toString())
                put("maintenance", maintenance.toString())
                updateMessages.forEach { (language, message) -> put("force_update_message_$language", message) }
                put("code_popup_title_en", "Enter your code")
                put("code_popup_placeholder_en", "Promotion code")
                put("live_battery_limit", "15")
            })
        }
        server.route("POST", "first-open") { request ->
            val id = request.field("id") ?: return@route StubReply.error(400, "The device id is missing.")
            firstOpens.putIfAbsent(id, request.json)
            StubReply.ok()
        }
        server.route("GET", "user") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            StubReply.ok(JsonObject().apply { add("user", user.toJson()) })
        }
    }
}
