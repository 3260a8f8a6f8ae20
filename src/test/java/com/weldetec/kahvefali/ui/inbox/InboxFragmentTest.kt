/*
 * Tests the inbox fragments, each added to a bare activity's content view with commitNow so its
 * views exist at once. The tab test uses Host, an empty BaseActivity, with the whole
 * InboxFragment. The chats test uses a plain AppCompatActivity with InboxChatsFragment alone. Both
 * seed the server's InboxArea through signIn(), then wait for server data to reach the views.
 * Changes made from the UI, such as marking read and deleting, are checked on the server's areas.
 */
package com.weldetec.kahvefali.ui.inbox

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.InboxArea
import com.weldetec.kahvefali.stub.LiveArea
import com.weldetec.kahvefali.ui.common.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class InboxFragmentTest : AppTestBase() {
    /**
     * An empty BaseActivity subclass, so InboxFragment runs inside a BaseActivity.
     */
    class Host : BaseActivity()

    /**
     * A getter, so each use asks the server for its area afresh.
     */
    private val inbox get() = server.area<InboxArea>()

    /** A signed-in user with a chat with reader 3 (2 unread) and a notification. */
    private fun signIn() = server.newUser("a@b.c", "pw", "Ayla").apply {
        token = "token"
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
        inbox.addChat(this, readerId = 3, unread = 2, lastMessage = "Hello")
        inbox.notify(this, "Welcome", "Hello")
    }

    private fun show(activity: AppCompatActivity, fragment: Fragment) = activity.apply {
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    @Test
    fun chatsTabIsMarkedUntilShownAndTheBellMarksTheNotificationsRead() {
        signIn()
        val activity = show(Robolectric.buildActivity(Host::class.java).setup().get(), InboxFragment())
        // Tab index 1 is the chats tab.
        val chatsTab = activity.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!
        // The unread chat gives the chats tab a visible badge.
        awaitUntil { chatsTab.badge?.isVisible == true }
        chatsTab.select()
        // Selecting the tab hides its badge.
        awaitUntil { chatsTab.badge?.isVisible == false }
        activity.findViewById<View>(R.id.notifications_button).performClick()
        // The bell marks every notification read on the server.
        awaitUntil { inbox.notifications.all { it.read } }
    }

    @Test
    fun chatsShowTheirReaderAndUnreadCountOpenTheLiveChatAndAreDeleted() {
        val user = signIn()
        val live = server.area<LiveArea>()
        // Live chats for readers 1 and 3, keyed "userId:readerId", each with one empty message, so
        // deletion can be checked per reader.
        listOf(1, 3).forEach { live.chats["${user.id}:$it"] = mutableListOf(JsonObject()) }
        val activity = show(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get(), InboxChatsFragment())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        awaitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Cem Kaya", item.findViewById<TextView>(R.id.reader_name).text)
        assertEquals("Hello", item.findViewById<TextView>(R.id.last_message).text)
        // Shows the seeded 2 unread as "2 new".
        assertEquals("2 new", item.findViewById<TextView>(R.id.unread_count).text)
        item.performClick()
        // Idling runs the work the click posted, so the started intent is recorded.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, shadowOf(activity).nextStartedActivity.getIntExtra("READER_ID", -1))

        item.findViewById<View>(R.id.delete_button).performClick()
        // Deleting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positive_button).performClick()
        awaitUntil { inbox.chatList.isEmpty() && list.adapter!!.itemCount == 0 }
        // Only reader 3's live chat is removed; reader 1's remains.
        assertEquals(setOf("${user.id}:1"), live.chats.keys)
    }
}
