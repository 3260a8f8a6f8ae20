/*
 * Answers the account routes in memory on the stub server, sending no real mail: a forgot-password
 * request only adds a StubMail with its token to mails, which tests read. The maps mails,
 * resetTokens, pushTokens and thirdPartyUsers are shared with tests that seed or read them, and a
 * reset token works once because the reset route removes it.
 */
package com.weldetec.kahvefali.stub

import com.google.gson.JsonObject
import java.util.UUID

/** An e-mail the server sent, kept so that a test can read it. */
data class StubMail(val to: String, val subject: String, val token: String?)

/**
 * Signing in and the account: log in, register, the e-mail check, forgot and reset password,
 * Facebook and Google sign-in, IYS consent, push token, log out and account deletion.
 */
class AccountArea(server: StubServer) : StubArea(server) {
    val mails = mutableListOf<StubMail>()
    /** The password reset tokens not used yet, with the id of their user. */
    val resetTokens = mutableMapOf<String, Int>()
    /** The push token of each user, by user id. */
    val pushTokens = mutableMapOf<Int, String>()
    /** The users of Facebook and Google sign-in, by "type:id". */
    val thirdPartyUsers = mutableMapOf<String, Int>()

    private val emailPattern = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

    private fun isEmail(email: String?) = email != null && emailPattern.matches(email)

    /** Gives the user a new session token and answers as a sign-in does. */
    private fun signIn(user: StubUser): StubReply {
        user.token = UUID.randomUUID().toString()
        return StubReply.ok(JsonObject().apply {
            addProperty("user_api_key", "key-${user.id}")
            addProperty("access_token", user.token)
            addProperty("social_message_code", 0)
        })
    }

    private fun setIys(user: StubUser, request: StubRequest) {
        request.field("iys_sms")?.let { user.iysSms = it.toBoolean() }
        request.field("iys_email")?.let { user.iysEmail = it.toBoolean() }
        request.field("iys_whatsapp")?.let { user.iysWhatsapp = it.toBoolean() }
    }

    override fun register() {
        server.route("POST", "login") { request ->
            val user = server.userByEmail(request.field("email"))
            if (user == null || user.password != request.field("password")) {
                StubReply.error(400, "The e-mail or the password is wrong.")
            } else {
                signIn(user)
            }
        }
        server.route("POST", "register") { request ->
            val email = request.field("email")
            val password = request.field("password")
            when {
                !isEmail(email) -> StubReply.error(400, "Please enter a valid e-mail address.")
                password.isNullOrEmpty() -> StubReply.error(400, "Please choose a password.")
                server.userByEmail(email) != null -> StubReply.error(400, "This e-mail address is already registered.")
                else -> signIn(server.newUser(email, password, request.field("name")).also { setIys(it, request) })
            }
        }
        server.route("POST", "login/third-party") { request ->
            val key = "${request.field("type")}:${request.field("id")}"
            // Google sign-in sends the account's id token, which holds its e-mail.
            val email = request.field("email")?.let { GoogleAccountPicker.emails[it] ?: it }?.takeIf { isEmail(it) }
            val user = thirdPartyUsers[key]?.let { server.users[it] }
                ?: server.userByEmail(email)
                ?: server.newUser(email, null, request.field("name")).also { setIys(it, request) }
            thirdPartyUsers[key] = user.id
            signIn(user)
        }
        server.route("GET", "email/verify") { request ->
            StubReply.ok(JsonObject().apply { addProperty("valid", isEmail(request.field("email"))) })
        }
        server.route("POST", "password/forgot") { request ->
            val user = server.userByEmail(request.field("email"))
                ?: return@route StubReply.error(404, "There is no account with this e-mail address.")
            val token = UUID.randomUUID().toString()
            resetTokens[token] = user.id
            mails += StubMail(user.email!!, "Reset your password", token)
            messageReply("We sent you an e-mail to reset your password.")
        }
        server.route("POST", "password/reset") { request ->
            val user = resetTokens.remove(request.field("token"))?.let { server.users[it] }
                ?: return@route StubReply.error(400, "This password reset link is not valid.")
            user.password = request.field("password")
            messageReply("Your password has been changed.")
        }
        server.route("POST", "password/change") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            user.password = request.field("password")
            messageReply("Your password has been changed.")
        }
        server.route("POST", "user/iys") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            setIys(user, request)
            userReply(user)
        }
        server.route("POST", "user/push-token") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            pushTokens[user.id] = request.field("token") ?: return@route StubReply.error(400, "The token is missing.")
            StubReply.ok()
        }
        server.route("POST", "logout") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            user.token = null
            pushTokens.remove(user.id)
            StubReply.ok()
        }
        server.route("DELETE", "user") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            server.users.remove(user.id)
            pushTokens.remove(user.id)
            thirdPartyUsers.values.removeAll { it == user.id }
            messageReply("Your account will be deleted in 30 days.")
        }
    }
}

/** The answer to a request that changed the user: the user, and a message when given. */
fun userReply(user: StubUser, message: String? = null) = StubReply.ok(JsonObject().apply {
    add("user", user.toJson())
    message?.let { addProperty("message", it) }
})

/** An answer holding only a message. */
fun messageReply(message: String) = StubReply.ok(JsonObject().apply { addProperty("message", message) })
