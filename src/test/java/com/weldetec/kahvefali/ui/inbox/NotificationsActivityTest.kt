/*
 * Checks the notifications screen and NotificationsViewModel against the stub's InboxArea.
 * Notifications are added to the stub for a signed-in user. The screen is then opened with
 * Robolectric and waited on until the expected rows are bound, and its ordering, click targets,
 * paging and retry after a failed page are checked.
 */
package com.weldetec.kahvefali.ui.inbox

import android.widget.TextView
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.InboxArea
import com.weldetec.kahvefali.stub.StubNotification
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class NotificationsActivityTest : AppTestBase() {
    private val inbox get() = server.area<InboxArea>()

    /**
     * Unlike the inbox test, no credit is set, because notifications cost nothing.
     */
    private fun signIn() = server.newUser("a@b.c", "pw", "Ayla").apply {
        token = "token"
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken("token")
    }

    private fun open(count: Int): Pair<NotificationsActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Item count alone can be reached before layout, so the wait also needs a bound holder at
        // the last expected position.
        awaitUntil { list.adapter!!.itemCount == count && list.findViewHolderForAdapterPosition(count - 1) != null }
        return activity to list
    }

    @Test
    fun notificationsShowNewestFirstAndOpenTheirLinkOrReader() {
        val user = signIn()
        inbox.notify(user, "Welcome", "Your first reading is free", "https://example.com/welcome")
        // Added straight to the list so the reader fields can be set; the first constructor
        // argument matches the second notification.
        inbox.notifications += StubNotification(2, user, "Reader 3 is online", "Ask now", null, "readeronline")
            .apply { readerId = 3; readerProductType = "kahve" }
        val (activity, list) = open(2)
        val items = (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals("Reader 3 is online", items[0].findViewById<TextView>(R.id.title).text)
        items[0].performClick()
        assertEquals(3, shadowOf(activity).nextStartedActivity.getIntExtra("READER_ID", -1))
        items[1].performClick()
        assertEquals("https://example.com/welcome", shadowOf(activity).nextStartedActivity.getStringExtra("LINK"))
    }

    @Test
    fun nextPageLoadsAsTheListNearsItsEnd() {
        val user = signIn()
        repeat(15) { inbox.notify(user, "Notification $it", "") }
        val list = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.recycler_view)
        awaitUntil { list.adapter!!.itemCount >= 10 }
        list.scrollToPosition(9)
        awaitUntil { list.adapter!!.itemCount == 15 }
    }

    /**
     * With one notification per page, newest first, page 2 holds the older one. The request for
     * page 2 fails while the token is cleared, and the retry must fetch page 2 again rather than
     * page 3, which is what the single-title assertion checks.
     */
    @Test
    fun aPageThatFailedIsAskedForAgainByTheNextLoad() {
        val user = signIn()
        inbox.pageSize = 1
        listOf("Older", "Newer").forEach { inbox.notify(user, it, "") }
        val viewModel = AppContainer.get().viewModelFactory.create(NotificationsViewModel::class.java, CreationExtras.Empty)
        viewModel.reset()
        awaitUntil { viewModel.inboxItemsLive.value != null }
        val first = viewModel.inboxItemsLive.value
        user.token = null
        viewModel.loadNextPage()
        awaitUntil { viewModel.serverMessageErrorLive.value != null }
        user.token = "token"
        viewModel.loadNextPage()
        awaitUntil { viewModel.inboxItemsLive.value !== first }
        assertEquals(listOf("Older"), viewModel.inboxItemsLive.value!!.inboxItems!!.map { it.title })
    }
}
