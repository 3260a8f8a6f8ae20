/*
 * Runs a live reading on LiveActivity against the test server, from the opening screen through the
 * video call to ending the session. calling() does the shared setup: it signs in a user with 100
 * credits, grants the call permissions, makes the server charge often, and returns the controller
 * once LiveCallFragment fills the container. The tests then either end the call and the session,
 * or recreate the activity to check that the view model keeps the same session.
 */
package com.weldetec.kahvefali.ui.reading.live

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.LiveArea
import com.weldetec.kahvefali.stub.ReadingArea
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class LiveActivityTest : AppTestBase() {
    /** LiveActivity for reader 1 once its video call has begun, signed in with 100 credits. */
    private fun calling(): ActivityController<LiveActivity> {
        server.newUser("a@b.c", "pw", "Ayla").apply { token = "token"; credit = 100 }
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
        // The permissions are granted before the activity starts, so the video call can begin
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE)
        // Charging every 300 ms lets the credit drop within the test's wait.
        server.area<LiveArea>().chargeEveryMs = 300
        val controller = Robolectric.buildActivity(LiveActivity::class.java,
            LiveActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup()
        val activity = controller.get()
        // The credit text appearing shows the user's data has loaded before the call button is
        // pressed.
        awaitUntil { activity.findViewById<TextView>(R.id.credit)?.text == "100 credits" }
        activity.findViewById<View>(R.id.video_call).performClick()
        // LiveActivity starts the permitted call 100 ms later
        awaitUntil {
            // Each poll advances the main looper clock by 100 ms so the delayed start can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            activity.supportFragmentManager.findFragmentById(R.id.live_container) is LiveCallFragment
        }
        return controller
    }

    @Test
    fun liveReadingFromAReaderIdCallsAndEndsOnTheServer() {
        val activity = calling().get()
        val user = server.users.values.first()
        val fragments = activity.supportFragmentManager
        // Credit below 100 proves the server has charged at least once during the call.
        awaitUntil { user.credit < 100 }
        activity.findViewById<View>(R.id.end_call).performClick()
        awaitUntil { fragments.findFragmentById(R.id.live_container) is LiveChatFragment }
        activity.findViewById<View>(R.id.end_session).performClick()
        // Ending the session first shows a confirmation dialog; only its positive button ends the
        // reading on the server.
        awaitUntil { fragments.findFragmentByTag("dialog_live_confirmation") != null }
        (fragments.findFragmentByTag("dialog_live_confirmation") as DialogFragment)
            .requireView().findViewById<View>(R.id.positive).performClick()
        awaitUntil { server.area<ReadingArea>().readings.values.single().ended }
    }

    @Test
    fun rotatingDuringTheCallKeepsIt() {
        val screen = calling()
        // Taken before recreate; the ViewModelStore outlives the configuration change, so the same
        // view model is read afterwards.
        val viewModel = ViewModelProvider(screen.get())[LiveViewModel::class.java]
        val session = viewModel.session!!
        screen.recreate()
        // The session object and its connection must survive the recreation instead of being
        // rebuilt.
        assertSame(session, viewModel.session)
        assertNotNull(session.connection)
    }
}
