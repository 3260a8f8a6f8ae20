/*
 * Tests the real ChatRoomActivity against the test server on a phone-sized screen. It covers
 * navigation from a room to reader details, to a live reading, to home and to sign-in, and how the
 * view model's socket and media session behave on rotation or drop. joining() builds and sets up
 * the activity for a reader's room and waits until its view model's socket reports connected, so
 * every test starts inside a joined room. signIn() must run before joining for a signed-in user;
 * the guest test skips it. Dialogs are found either as the latest platform dialog via ShadowDialog
 * or as DialogFragments by tag.
 */
package com.weldetec.kahvefali.ui.chatroom

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.ChatRoomArea
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.ui.reading.live.LiveActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@Config(qualifiers = "w360dp-h780dp")
class ChatRoomActivityTest : AppTestBase() {
    /**
     * A getter, so each use asks Robolectric for the current application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The server user gets a fixed token and the same token is stored locally, so the activity's
     * requests run as this user.
     */
    private fun signIn() = server.newUser("a@b.c", "pw", "Ayla").apply {
        token = "token"; AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
    }
    /**
     * Returns the controller rather than the activity so a test can call recreate() on it.
     */
    private fun joining(readerId: Int) = Robolectric.buildActivity(ChatRoomActivity::class.java, ChatRoomActivity.createIntent(app, readerId = readerId)).setup()
        .also { c -> awaitUntil { c.get().viewModel.socket?.connected() == true } }
    private fun joined(readerId: Int) = joining(readerId).get()
    /**
     * Null when no fragment has that tag.
     */
    private fun ChatRoomActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun readerNameOpensTheReaderDetail() {
        signIn()
        val activity = joined(1)
        activity.findViewById<View>(R.id.reader_name).performClick()
        // nextStartedActivity takes the latest started intent off the queue, so each call checks a
        // new one.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ReaderDetailActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("READER_ID", -1))
    }

    @Test
    fun acceptedPrivateChatGoesToTheLiveReading() {
        signIn()
        val activity = joined(1)
        activity.findViewById<View>(R.id.private_chat).performClick()
        // Tapping private chat first asks for confirmation; its positive button sends the request.
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_button).performClick()
        // The server accepts, and the activity shows the accepted dialog under this tag.
        awaitUntil { activity.dialog("dialog_private_chat_accepted")?.dialog?.isShowing == true }
        activity.dialog("dialog_private_chat_accepted")!!.requireView().findViewById<View>(R.id.go_live).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("READER_ID", -1))
        // Going live also finishes the room screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun joiningOnAnotherDeviceEndsTheRoomAndGoesHome() {
        val user = signIn()
        val activity = joined(1)
        // The server closes this user's room connection with reason "duplicate_session".
        server.area<ChatRoomArea>().forceDisconnect(user, "duplicate_session")
        // Waits for a dialog whose message is the end_session_device string, so other dialogs
        // don't satisfy it.
        awaitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.message)?.text?.toString() == activity.getString(R.string.end_session_device) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_button).performClick()
        // Confirming that dialog sends the user to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun readerReconnectShowsTheCountdownUntilTheReaderIsBack() {
        signIn()
        val activity = joined(1)
        val area = server.area<ChatRoomArea>()
        // Marks room 1's reader as reconnecting, which should show the countdown dialog.
        area.setReconnecting(area.rooms[1]!!, true)
        awaitUntil { activity.dialog("dialog_chat_room_reader_reconnect")?.dialog?.isShowing == true }
        area.setReconnecting(area.rooms[1]!!, false)
        // "!= true" also passes once the fragment is removed and the lookup gives null.
        awaitUntil { activity.dialog("dialog_chat_room_reader_reconnect")?.dialog?.isShowing != true }
    }

    @Test
    fun rotatingKeepsTheRoomConnection() {
        signIn()
        // The controller is kept so the same activity can be recreated below.
        val screen = joining(1)
        val viewModel = screen.get().viewModel
        val socket = viewModel.socket!!
        val session = viewModel.session!!
        // Recreating destroys and rebuilds the activity; the view model survives, so the socket
        // must stay connected.
        screen.recreate()
        assertTrue(socket.connected())
        // assertSame checks identity: no new socket or session was made on rotation.
        assertSame(socket, viewModel.socket)
        assertSame(session, viewModel.session)
    }

    @Test
    fun droppedMediaSessionRejoinsOnANewSocketAndClosesTheOld() {
        signIn()
        val viewModel = joined(1).viewModel
        val old = viewModel.socket!!
        // Dropping the media session should make the view model rejoin.
        viewModel.session!!.disconnect()
        // Requires a connected socket that is a different object from the old one.
        awaitUntil { viewModel.socket?.connected() == true && viewModel.socket !== old }
        assertFalse(old.connected())
    }

    @Test
    fun guestSignsInFromTheGuestDialog() {
        // No signIn: a guest joins room 3.
        val activity = joined(3)
        activity.findViewById<EditText>(R.id.message_input).setText("Hi")
        activity.findViewById<View>(R.id.send).performClick()
        // A guest who sends a message gets the end-chat statistic dialog with a sign-in button.
        awaitUntil { activity.dialog("dialog_end_chat_statistic")?.dialog?.isShowing == true }
        activity.dialog("dialog_end_chat_statistic")!!.requireView().findViewById<View>(R.id.sign_in).performClick()
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
