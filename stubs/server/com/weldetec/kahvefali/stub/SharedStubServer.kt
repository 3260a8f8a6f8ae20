package com.weldetec.kahvefali.stub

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
        }
    }
}
