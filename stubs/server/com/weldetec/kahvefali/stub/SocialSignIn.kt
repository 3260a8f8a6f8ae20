// Stand-ins for the remote side of Facebook and Google sign-in, which cannot be had here: Facebook's
// login dialog and Graph API, and Google's account picker. The app uses the real SDKs; what their
// servers or screens would answer is computed here from the accounts a test gives.
package com.weldetec.kahvefali.stub

import android.content.Intent
import com.facebook.AccessToken
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLStreamHandler

/** A Facebook account; a null name or e-mail is one Facebook does not give to the app. */
data class FacebookAccount(val id: String, val name: String?, val email: String?) {
    /**
     * Fixed per account and the same at every login, unlike Facebook's opaque tokens.
     */
    val accessToken = "fb-token-$id"
}

/** Facebook's side: its login dialog's answer and the Graph API's "me" of an access token. */
class FacebookArea(server: StubServer) : StubArea(server) {
    val accounts = mutableListOf<FacebookAccount>()

    override fun register() {
        // Gives the name and e-mail whenever the account has them and ignores the fields
        // parameter, whereas the Graph API gives only the fields asked for, id and name by
        // default.
        server.route("GET", "graph/{version}/me") { request ->
            val account = accounts.firstOrNull { it.accessToken == request.query["access_token"] }
                ?: return@route StubReply.error(400, "Invalid OAuth access token.")
            StubReply.ok(JsonObject().apply {
                addProperty("id", account.id)
                account.name?.let { addProperty("name", it) }
                account.email?.let { addProperty("email", it) }
            })
        }
    }

    /** What Facebook's login dialog gives back to [request] when [account] logs in, granting [permissions]. */
    fun logIn(account: FacebookAccount, request: LoginClient.Request, permissions: Set<String> = request.permissions): Intent {
        accounts += account
        val token = AccessToken(account.accessToken, request.applicationId, account.id, permissions, null, null, null, null, null, null)
        return Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token))
    }

    companion object {
        /**
         * Sends the JVM's https calls to Facebook's Graph API (graph.facebook.com) to the stub server
         * the app is pointed at (its /api/graph/); other https addresses keep the JVM's own handler.
         */
        fun redirectGraphApi() {
            if (System.getProperty("binnaz.graph.redirect") != null) return
            System.setProperty("binnaz.graph.redirect", "on")
            val https = URL("https://localhost/")
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(url: URL) =
                        if (url.host.startsWith("graph.")) GraphConnection(url, URL(System.getProperty("binnaz.api.url") + "graph" + url.file))
                        else URL(https, url.toString()).openConnection()
                }
            }
        }
    }
}

/**
 * A Graph API call made to [target] once its answer is read. The SDK asks for chunked streaming on
 * every call, which the JVM's connection refuses for a GET (Android's allows it), so it is not passed on.
 */
private class GraphConnection(url: URL, private val target: URL) : HttpURLConnection(url) {
    private val sent: HttpURLConnection by lazy {
        (target.openConnection() as HttpURLConnection).also { connection ->
            connection.requestMethod = method
            connection.doOutput = method == "POST"
            requestProperties.forEach { (key, values) -> values.forEach { connection.addRequestProperty(key, it) } }
        }
    }

    /**
     * Does nothing, unlike HttpURLConnection's connect; the request goes out only when a stream,
     * the response code or a header is first read.
     */
    override fun connect() {}

    override fun disconnect() = sent.disconnect()

    override fun usingProxy() = false

    override fun getOutputStream(): OutputStream = sent.outputStream

    override fun getInputStream(): InputStream = sent.inputStream

    override fun getErrorStream(): InputStream? = sent.errorStream

    override fun getResponseCode() = sent.responseCode

    override fun getHeaderField(name: String?): String? = sent.getHeaderField(name)
}

/** Google's account picker: the answer it gives when the user picks an account. */
object GoogleAccountPicker {
    /** The e-mail of each account the picker issued an id token for, by token (as Google's id token holds it). */
    val emails = HashMap<String, String>()

    /** The picker's result for the account [id] with [email] and [name]; its id token names the account. */
    fun pick(id: String, email: String, name: String): Intent {
        val account = JsonObject().apply {
            addProperty("id", id)
            // A plain string, not a signed JWT as Google issues.
            addProperty("tokenId", "google-id-token-$id".also { emails[it] = email })
            addProperty("email", email)
            addProperty("displayName", name)
            // Never expires, unlike Google's tokens.
            addProperty("expirationTime", Long.MAX_VALUE / 1000)
            addProperty("obfuscatedIdentifier", id)
            add("grantedScopes", JsonArray().apply { add("email"); add("profile") })
        }
        return Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zab(account.toString()))
    }
}
