package com.weldetec.kahvefali.stub

import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The one stub server of a test run, started on a free port of this machine on first use; the app
 * is pointed at it through the system property binnaz.api.url, which must be set before the
 * application is created.
 */
object SharedStubServer {
    val server: StubServer by lazy {
        StubServer().start().also {
            System.setProperty("binnaz.api.url", it.baseUrl)
            FacebookArea.redirectGraphApi()
            // The app's sockets share io.socket's one OkHttp client (5 calls a host); the stub leaves
            // the last long poll of a closed socket unanswered, so a run's closed sockets would fill it.
            io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(OkHttpClient.Builder().readTimeout(1, TimeUnit.MINUTES)
                .dispatcher(Dispatcher().apply { maxRequests = 1000; maxRequestsPerHost = 1000 }).build())
        }
    }
}
