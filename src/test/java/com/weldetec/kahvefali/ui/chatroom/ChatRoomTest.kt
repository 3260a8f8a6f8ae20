/*
 * Tests the chat room's fragments without ChatRoomActivity, through ChatRoomHostActivity, which
 * wires ChatRoomViewModel's events to fragment swaps and dialogs. Each test opens the host with a
 * ChatRoomInit extra. ChatRoomInitFragment is added first with that init; a joinRoom or
 * joinRoomListing event then replaces it with ChatRoomLiveFragment. The server's ChatRoomArea is
 * both driven, through forced disconnects, turning messages off and ending a room, and inspected,
 * through its rooms, members and messages. Visible text is read by walking the view tree, and
 * dialogs are found by type among the fragment manager's fragments.
 */
package com.weldetec.kahvefali.ui.chatroom

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.model.home.FeedCategory.FeedCategoryKey
import com.weldetec.kahvefali.stub.ChatRoomArea
import com.weldetec.kahvefali.ui.chatroom.live.ChatRoomLiveFragment
import com.weldetec.kahvefali.ui.chatroom.live.EndChatStatisticDialog
import com.weldetec.kahvefali.ui.chatroom.live.GuestChatStatisticDialog
import com.weldetec.kahvefali.ui.chatroom.live.MessageWithIconDialog
import com.weldetec.kahvefali.ui.dialogs.PrivateChatAcceptedDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Hosts the chat room's fragments in chat_room_container and shows its dialogs, as ChatRoomActivity does. */
class ChatRoomHostActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any observer is registered; tests reach it only after setup().
     */
    lateinit var viewModel: ChatRoomViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_Binnaz)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_room_list)
        // Obtained through the app container's factory and scoped to this activity.
        viewModel = ViewModelProvider(this, AppContainer.get().viewModelFactory)[ChatRoomViewModel::class.java]
        // One observer serves both join events, so either one swaps the container to the live
        // fragment.
        val live = EventObserver<Unit> {
            supportFragmentManager.beginTransaction().replace(R.id.chat_room_container, ChatRoomLiveFragment()).commit()
        }
        viewModel.joinRoom.observe(this, live)
        viewModel.joinRoomListing.observe(this, live)
        // popupMessage carries a string resource id, shown with a go-to-homepage button and the
        // sad emoji.
        viewModel.popupMessage.observe(this, EventObserver {
            MessageWithIconDialog.newInstance(getString(it), getString(R.string.go_to_homepage), R.drawable.sad_emoji, null).show(supportFragmentManager, null)
        })
        viewModel.loginRequired.observe(this, EventObserver { GuestChatStatisticDialog.newInstance().show(supportFragmentManager, null) })
        viewModel.privateChatApproved.observe(this, EventObserver {
            // The reader name comes from the chat start response; null is passed while that
            // response is absent.
            PrivateChatAcceptedDialog.newInstance(viewModel.chatStartResponse.value?.reader?.name).show(supportFragmentManager, null)
        })
        // The event's value is handed straight to EndChatStatisticDialog.
        viewModel.openStatistic.observe(this, EventObserver { EndChatStatisticDialog.newInstance(it).show(supportFragmentManager, null) })
        // The extra is required: without it, this cast throws.
        val init = intent.getSerializableExtra("chat_room_init") as ChatRoomInit
        // commitNow puts the init fragment in place before onCreate returns.
        supportFragmentManager.beginTransaction().add(R.id.chat_room_container, ChatRoomInitFragment.newInstance(init)).commitNow()
    }
}

/** On a phone-sized screen, so the room's messages have room to show. */
@Config(qualifiers = "w360dp-h780dp")
class ChatRoomTest : AppTestBase() {
    /**
     * A getter, so each use asks the server for its area afresh.
     */
    private val area get() = server.area<ChatRoomArea>()

    private fun open(init: ChatRoomInit) = Robolectric.buildActivity(
        ChatRoomHostActivity::class.java, Intent().putExtra("chat_room_init", init)
    ).setup().get()

    private fun signIn() = server.newUser("a@b.c", "pw", "Ayla").apply {
        token = "token"
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
    }

    /** Opens reader [readerId]'s room, as the startChatRoom deep link does. */
    private fun join(readerId: Int) = open(ChatRoomInit(null, null, readerId)).also { host ->
        awaitUntil { host.viewModel.socket?.connected() == true && host.shows(area.rooms[readerId]!!.title) }
    }

    /**
     * Depth-first over visible views only: a hidden view hides its whole subtree. EditTexts and
     * Buttons are TextViews, so typed and button text count too.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * True when any visible text contains [text] as a substring.
     */
    private fun ChatRoomHostActivity.shows(text: String) = texts(window.decorView).any { it.contains(text) }

    private fun ChatRoomHostActivity.send(text: String) {
        findViewById<EditText>(R.id.message_input).setText(text)
        findViewById<View>(R.id.send).performClick()
    }

    /**
     * The newest added fragment of type T, but only while its dialog is showing; otherwise null.
     */
    private inline fun <reified T : DialogFragment> ChatRoomHostActivity.dialog() =
        supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()?.takeIf { it.dialog?.isShowing == true }

    /**
     * Reads a TextView by id from the dialog's own view, which must already exist.
     */
    private fun DialogFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun roomListShowsTheCategorysRoomsAndTheSearchResults() {
        // A category with no search and no reader id opens that category's room list.
        val host = open(ChatRoomInit(null, FeedCategoryKey.ASTRO, null))
        awaitUntil { host.findViewById<RecyclerView>(R.id.rooms).childCount > 0 }
        // Filtering to ROOM_TITLES drops the other texts in each row; only the astrology room
        // should be listed.
        assertEquals(listOf("Stars this week"), texts(host.findViewById(R.id.rooms)).filter { it in ROOM_TITLES })

        // An uppercase query still finds "Calm sleep".
        host.findViewById<EditText>(R.id.search).setText("SLEEP")
        awaitUntil { texts(host.findViewById(R.id.search_results)).isNotEmpty() }
        assertEquals(listOf("Calm sleep"), texts(host.findViewById(R.id.search_results)).filter { it in ROOM_TITLES })
    }

    @Test
    fun signedInUserJoinsFromTheListAndChats() {
        signIn()
        // An all-null init opens the full room list.
        val host = open(ChatRoomInit(null, null, null))
        awaitUntil { host.findViewById<RecyclerView>(R.id.rooms).childCount > 0 }
        // Joins through the first row's join button.
        host.findViewById<RecyclerView>(R.id.rooms).getChildAt(0).findViewById<View>(R.id.join).performClick()
        // Both the join notice and the listener count must show before the test goes on.
        awaitUntil { host.shows("Ayla joined") && host.shows("13 listening") }
        // The reader's video view is added as the only child of reader_video.
        awaitUntil { host.findViewById<ViewGroup>(R.id.reader_video).childCount == 1 }

        host.send("Hello room")
        awaitUntil { host.shows("I hear you, Ayla.") }
        assertTrue(host.shows("Hello room"))
        // The server stored the sent text under "text" in the room's first message.
        assertEquals("Hello room", area.rooms[1]!!.messages.first().get("text").asString)

        // Turning messages off on the server shows a notice and disables sending.
        area.setMessagesEnabled(area.rooms[1]!!, false)
        awaitUntil { host.shows("The reader has turned messages off.") }
        assertFalse(host.findViewById<View>(R.id.send).isEnabled)
    }

    @Test
    fun userSentAwayByTheRoomSeesWhyAndCannotComeBack() {
        val user = signIn()
        val host = join(1)
        // A ban reason makes the room send the user away.
        area.forceDisconnect(user, "user_banned")
        awaitUntil { host.dialog<MessageWithIconDialog>() != null }
        assertEquals("You can no longer join this chat room.", host.dialog<MessageWithIconDialog>()!!.text(R.id.message))
        // The server no longer counts the user as a member.
        assertTrue(area.rooms[1]!!.members.isEmpty())

        host.dialog<MessageWithIconDialog>()!!.dismiss()
        // A second join attempt shows the same kind of dialog again and opens no socket.
        host.viewModel.onJoinRoom(1)
        awaitUntil { host.dialog<MessageWithIconDialog>() != null }
        assertEquals(null, host.viewModel.socket)
    }

    @Test
    fun guestIsAskedToSignInToChat() {
        // No signIn: joins room 3 as a guest.
        val host = join(3)
        host.send("Hi")
        awaitUntil { host.dialog<GuestChatStatisticDialog>() != null }
        // The guest's message never reached the server.
        assertTrue(area.rooms[3]!!.messages.isEmpty())
    }

    @Test
    fun onlineReaderTakesThePrivateChatAndTheRoomEnds() {
        signIn()
        val host = join(1)
        host.findViewById<View>(R.id.private_chat).performClick()
        awaitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_button).performClick()
        // Accepting ends the room, so room 1 is gone from the server's rooms.
        awaitUntil { host.dialog<PrivateChatAcceptedDialog>() != null }
        assertEquals("Ayşe Yıldız accepted your private reading request.", host.dialog<PrivateChatAcceptedDialog>()!!.text(R.id.message))
        assertFalse(1 in area.rooms)
    }

    @Test
    fun endedRoomShowsItsStatisticWithOtherRooms() {
        signIn()
        val host = join(1)
        // Ending the room on the server makes the client show its statistic dialog and drop the
        // socket.
        area.end(area.rooms[1]!!)
        awaitUntil { host.dialog<EndChatStatisticDialog>() != null }
        // The dialog's list of other rooms is visible.
        assertTrue(host.dialog<EndChatStatisticDialog>()!!.requireView().findViewById<View>(R.id.other_rooms).isShown)
        assertEquals(null, host.viewModel.socket)
    }

    private companion object {
        /**
         * The server's room titles, used to pick room titles out of all visible text.
         */
        val ROOM_TITLES = setOf("Coffee cup evening", "Stars this week", "Calm sleep")
    }
}
