/*
 * Checks that the blocked readers screen lists the stub's blocks for the signed-in user and that
 * unblocking one through its popup menu removes it both from the list and from the stub's
 * ReaderArea. The test seeds two blocks and waits until both rows are attached. It then fires the
 * menu's unblock item and waits for the adapter to drop to one row.
 */
package com.weldetec.kahvefali.ui.profile.blocked

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.ReaderArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

class BlockedReaderActivityTest : AppTestBase() {
    @Test
    fun showsTheBlockedReadersAndUnblocksOneOnATap() {
        val user = server.newUser("a@b.c", "secret", "Ada").apply { token = "token-$id" }
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken(user.token)
        // A linkedMapOf keeps insertion order, so reader 4's row comes first and is the one
        // unblocked.
        server.area<ReaderArea>().blocks[user.id] = linkedMapOf(4 to "2024-05-01T10:00", 2 to "2024-05-02T11:00")
        val activity = Robolectric.buildActivity(BlockedReaderActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.banned_readers)
        awaitUntil { list.childCount == 2 }
        assertEquals("Deniz Ak", list.getChildAt(0).findViewById<TextView>(R.id.name).text.toString())

        list.getChildAt(0).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's click listener directly with the unblock item, instead of tapping a
        // shown menu.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(R.id.unblock_reader))
        awaitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(mapOf(2 to "2024-05-02T11:00"), server.area<ReaderArea>().blocks[user.id])
        // No error text is shown after the successful unblock.
        assertTrue(activity.findViewById<View>(R.id.error_text).visibility == View.GONE)
    }
}
