/*
 * Base class for Robolectric tests that share one stub server for the whole run. The server is
 * touched before each class and reset before each test. awaitUntil lets a test wait for background
 * work by draining the main looper between short sleeps.
 */
package com.weldetec.kahvefali

import android.os.Looper
import com.weldetec.kahvefali.stub.SharedStubServer
import com.weldetec.kahvefali.stub.StubServer
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the real app under Robolectric against the stub server, reset before each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    val server: StubServer get() = SharedStubServer.server

    @Before
    fun resetServer() = server.reset()

    /** Runs the main looper until [condition] holds, while background work answers. */
    fun awaitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The condition is checked before any idling, so a condition that already holds returns
        // after a single final idle.
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("Condition not met in $timeoutMs ms")
            // The 10 ms sleep lets background threads post their results; the idle after the loop
            // runs anything posted as the condition became true.
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            SharedStubServer.server
        }
    }
}
