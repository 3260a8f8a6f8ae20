package com.weldetec.kahvefali.reading

import android.Manifest
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.LiveArea
import com.weldetec.kahvefali.stub.ReadingArea
import com.weldetec.kahvefali.ui.permission.live.LivePermissionFragment
import com.weldetec.kahvefali.ui.reading.live.LiveChatFragment
import com.weldetec.kahvefali.ui.reading.live.LiveViewModel
import com.weldetec.kahvefali.ui.reading.live.dialogs.LiveConfirmationDialog
import com.weldetec.kahvefali.ui.reading.live.dialogs.LiveDialogType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Hosts the live reading's fragments in live_container, as LiveActivity does. */
class LiveHostActivity : AppCompatActivity() {
    /**
     * Exposed so tests can pick the reader and read the live state directly.
     */
    lateinit var viewModel: LiveViewModel

    /**
     * The theme is set before super.onCreate so inflated views get it. The container gets the id
     * live_container so every transaction here has a place to land. The chat fragment is committed
     * with commitNow, so its views exist when setup() returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_Binnaz)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.live_container })
        // Built from the app's own factory, so the view model talks to the stub server as the real
        // screen does.
        viewModel = ViewModelProvider(this, AppContainer.get().viewModelFactory)[LiveViewModel::class.java]
        // Each permission message stacks a permission screen over the chat on the back stack, so
        // back returns to the chat.
        viewModel.permissionMessages.observe(this, EventObserver { message ->
            supportFragmentManager.beginTransaction().addToBackStack(null)
                .add(R.id.live_container, LivePermissionFragment.createInstance(message)).commit()
        })
        // Granted call permissions go straight back as a positive result, with no system prompt in
        // between.
        viewModel.callPermissionsGranted.observe(this, EventObserver { viewModel.handlePermissionResult(it, true) })
        supportFragmentManager.beginTransaction().add(R.id.live_container, LiveChatFragment()).commitNow()
    }
}

class LiveReadingTest : AppTestBase() {
    private val live get() = server.area<LiveArea>()

    /**
     * Order matters: the user, the saved token and the permissions must exist before the activity
     * is built, or the view model would start signed out or without access. It returns only after
     * history has loaded and the shown credit equals the server's, so every test starts from a
     * settled screen.
     */
    private fun open(readerId: Int, vararg permissions: String, credit: Int = 100): LiveHostActivity {
        server.newUser("a@b.c", "pw", "Ayla").apply { token = "token"; this.credit = credit }
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        live.chargeEveryMs = 300
        return Robolectric.buildActivity(LiveHostActivity::class.java).setup().get().also { host ->
            host.viewModel.setReader(readerId, null)
            awaitUntil { host.viewModel.isLoadingHistory.value == false && host.viewModel.credit.value == credit }
        }
    }

    /**
     * Collects text depth first from every TextView below view; EditText is a TextView, so typed
     * input is included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Substring match, so a test can check part of a longer sentence.
     */
    private fun LiveHostActivity.shows(text: String) = texts(window.decorView).any { it.contains(text) }

    @Test
    fun videoReadingWithAnOnlineReader() {
        val host = open(1, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE)
        val user = server.users.values.first()
        host.findViewById<View>(R.id.video_call).performClick()
        // Only the call request screen's transaction: a fast answer could already take it away.
        host.supportFragmentManager.executePendingTransactions()
        val status = host.findViewById<TextView>(R.id.call_status)
        awaitUntil { host.viewModel.isReaderPresent.value == true }
        // The call request said so, and left as the call began.
        assertTrue(status.text.contains("accepted your call") && !host.shows("accepted your call"))

        host.findViewById<EditText>(R.id.message_input).setText("Will I travel?")
        host.findViewById<View>(R.id.send).performClick()
        awaitUntil { host.shows("I hear you: Will I travel?") }
        // Chats are keyed by user id and reader id, here reader 1.
        assertTrue(live.chats["${user.id}:1"]!!.any { it.get("text")?.asString == "Will I travel?" })

        // Waits for at least one charge and for the screen to show the server's new balance, so
        // the end below comes after a charge both sides agree on.
        awaitUntil { user.credit < 100 && host.viewModel.credit.value == user.credit }
        // The end-session dialog is shown directly rather than through a button. Idling the main
        // looper lets the dialog fragment create its view before its positive button is tapped.
        LiveConfirmationDialog.createInstance(LiveDialogType.END_SESSION).show(host.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        host.supportFragmentManager.fragments.filterIsInstance<LiveConfirmationDialog>().first().requireView().findViewById<View>(R.id.positive).performClick()
        awaitUntil { host.viewModel.isReaderPresent.value == false && host.shows("The live reading ended.") }
        // single fails unless exactly one live reading was recorded.
        val reading = server.area<ReadingArea>().readings.values.single { it.type == "live" }
        assertTrue(reading.ended)
        val credit = user.credit
        // 700 ms covers more than two 300 ms charge intervals, so any charging still running after
        // the end would lower the balance and fail the equality below.
        Thread.sleep(700)
        assertEquals(credit, user.credit)
    }

    @Test
    fun runningOutOfCreditsEndsTheReadingAndOpensTheShop() {
        // 9 credits do not last the call. The test expects the balance to reach exactly 0, the
        // reading to be ended and the shop to be offered.
        val host = open(1, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.READ_PHONE_STATE, credit = 9)
        host.findViewById<View>(R.id.voice_call).performClick()
        awaitUntil { host.viewModel.openShopEvent.value != null }
        assertEquals(0, server.users.values.first().credit)
        assertTrue(server.area<ReadingArea>().readings.values.single().ended)
    }

    @Test
    fun busyReaderGivesTheBusyState() {
        // Reader 2 shows the busy state before any tap. A call attempt then only brings a message,
        // and no reading is created.
        val host = open(2, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        assertTrue(host.shows("Busy in another reading"))
        host.findViewById<View>(R.id.video_call).performClick()
        awaitUntil { host.shows("is in another reading. Please try again later.") }
        assertTrue(server.area<ReadingArea>().readings.isEmpty())
    }

    @Test
    fun missingPermissionsShowThePermissionScreen() {
        // No permissions are granted, so the voice call cannot start. Idling runs the transaction
        // that puts the permission screen on top of the chat.
        val host = open(1)
        host.findViewById<View>(R.id.voice_call).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.supportFragmentManager.findFragmentById(R.id.live_container) is LivePermissionFragment)
        assertTrue(host.shows("To start a voice call, allow the microphone."))
    }
}
