package com.weldetec.kahvefali.ui.reading.live

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.LiveArea
import com.weldetec.kahvefali.stub.ReadingArea
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LiveActivityTest : AppTestBase() {
    @Test
    fun liveReadingFromAReaderIdCallsAndEndsOnTheServer() {
        val user = server.newUser("a@b.c", "pw", "Ayla").apply { token = "token"; credit = 100 }
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE)
        server.area<LiveArea>().chargeEveryMs = 300
        val activity = Robolectric.buildActivity(LiveActivity::class.java,
            LiveActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get()
        val fragments = activity.supportFragmentManager
        awaitUntil { activity.findViewById<TextView>(R.id.credit)?.text == "100 credits" }
        activity.findViewById<View>(R.id.video_call).performClick()
        // LiveActivity starts the permitted call 100 ms later
        awaitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            fragments.findFragmentById(R.id.live_container) is LiveCallFragment
        }
        awaitUntil { user.credit < 100 }
        activity.findViewById<View>(R.id.end_call).performClick()
        awaitUntil { fragments.findFragmentById(R.id.live_container) is LiveChatFragment }
        activity.findViewById<View>(R.id.end_session).performClick()
        awaitUntil { fragments.findFragmentByTag("dialog_live_confirmation") != null }
        (fragments.findFragmentByTag("dialog_live_confirmation") as DialogFragment)
            .requireView().findViewById<View>(R.id.positive).performClick()
        awaitUntil { server.area<ReadingArea>().readings.values.single().ended }
    }
}
