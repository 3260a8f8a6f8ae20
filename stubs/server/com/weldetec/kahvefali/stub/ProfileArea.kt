/*
 * Handles the signed-in user's profile routes. user/update needs a well-formed e-mail that no
 * other user holds, then overwrites each field: an empty text or a negative number clears it, but
 * gender is only ever set, never cleared. Photos are kept as Base64 under a numbered address and
 * decoded when fetched.
 */
package com.weldetec.kahvefali.stub

import com.google.gson.JsonObject
import java.util.Base64

/** The profile: saving its fields, the profile photo (served back as sent), the credit and membership. */
class ProfileArea(server: StubServer) : StubArea(server) {
    /** The uploaded profile photos (as sent, Base64), by their address. */
    val photos = mutableMapOf<String, String>()
    private var nextPhoto = 1

    private val emailPattern = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

    override fun register() {
        server.route("POST", "user/update") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val email = request.field("eposta")
            if (email == null || !emailPattern.matches(email)) return@route StubReply.error(400, "Please enter a valid e-mail address.")
            if (server.userByEmail(email).let { it != null && it !== user }) {
                return@route StubReply.error(400, "This e-mail address is already registered.")
            }
            user.email = email
            // An empty text or -1 means the field was left empty.
            fun text(name: String) = request.field(name)?.takeIf { it.isNotEmpty() }
            fun number(name: String) = request.field(name)?.toIntOrNull()?.takeIf { it >= 0 }
            user.name = text("isim")
            // Kept with a leading "+", from which the app reads the dial code back.
            user.phone = text("telefon")?.let { "+" + it.removePrefix("+") }
            user.city = text("city")
            user.occupation = text("job")
            user.birthday = text("dogumtarihi")
            user.sign = number("horoscope")
            user.relationship = number("relationship")
            number("gender")?.let { user.gender = it }
            userReply(user, "Your profile has been saved.")
        }
        server.route("POST", "user/photo") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val image = request.field("image") ?: return@route StubReply.error(400, "The photo is missing.")
            val address = "${server.baseUrl}photos/${user.id}-${nextPhoto++}.jpg"
            photos[address] = image
            user.image = address
            StubReply.ok(JsonObject().apply { addProperty("image", address) })
        }
        server.route("GET", "photos/{name}") { request ->
            val photo = photos["${server.baseUrl}photos/${request.params["name"]}"] ?: return@route StubReply.error(404, "No such photo.")
            StubReply(200, Base64.getDecoder().decode(photo), "image/jpeg")
        }
        server.route("DELETE", "user/photo") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            user.image?.let { photos.remove(it) }
            user.image = null
            StubReply.ok()
        }
        server.route("GET", "user/credit") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            StubReply.ok(JsonObject().apply {
                addProperty("credit", user.credit)
                addProperty("category_id", user.membership.toString())
            })
        }
    }
}
