/*
 * Drives the reader screens under Robolectric against the in-process server from AppTestBase and
 * checks what they render and what they write back. Each test builds an activity, waits with
 * awaitUntil for data that arrives asynchronously, then acts on views and inspects either the
 * server's ReaderArea or the next started intent. signIn must run before an activity is built,
 * because the screens read the token saved in PreferenceStorage when they start.
 * assertOpensDetailOf is the shared check that a click leads to ReaderDetailActivity for a given
 * reader id.
 */
package com.weldetec.kahvefali.ui.reader

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.stub.ReaderArea
import com.weldetec.kahvefali.ui.profile.favorites.FavoriteReadersActivity
import com.weldetec.kahvefali.ui.profile.favorites.FavouriteReaderActivity
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.ui.reader.search.ReaderSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ReaderScreensTest : AppTestBase() {
    /**
     * A getter, so each use fetches the application Robolectric has set up for the current test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Registers a user on the server, gives it a token derived from its id and stores that token
     * locally, so later server calls count as that user. It returns the server-side user so tests
     * can look up that user's favourites and blocks by id.
     */
    private fun signIn() = server.newUser("a@b.c", "secret", "Ada").also {
        it.token = "token-${it.id}"
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken(it.token)
    }

    /**
     * Builds and fully sets up the detail screen for one reader and reading type, then blocks
     * until the name view has text, which marks that the reader's data has loaded; callers can
     * assert on the views right away.
     */
    private fun detail(readerId: Int, type: ReadingTypeKey) =
        Robolectric.buildActivity(ReaderDetailActivity::class.java, ReaderDetailActivity.createIntent(context, readerId, type)).setup().get()
            .also { activity -> awaitUntil { activity.findViewById<TextView>(R.id.name)?.text?.isNotEmpty() == true } }

    /**
     * The component's class name and the READER_ID extra together identify the target screen; the
     * -1 default makes a missing extra fail the comparison instead of passing as zero.
     */
    private fun assertOpensDetailOf(readerId: Int, intent: Intent) {
        assertEquals(ReaderDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(readerId, intent.getIntExtra("READER_ID", -1))
    }

    @Test
    fun detailShowsTheReaderAndTheFavouriteSwitchAddsAndRemovesThem() {
        val user = signIn()
        val activity = detail(1, ReadingTypeKey.TAROT)
        assertEquals("Ayşe Yıldız", activity.findViewById<TextView>(R.id.name).text)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.reviews).adapter!!.itemCount)
        activity.findViewById<View>(R.id.favorite).performClick()
        // The favourite switch stores the reading type's key string under the reader id, so the
        // first click must record reader 1 with "tarot"; the second click must leave this user's
        // map empty.
        awaitUntil { server.area<ReaderArea>().favorites[user.id]?.get(1) == "tarot" }
        activity.findViewById<View>(R.id.favorite).performClick()
        awaitUntil { server.area<ReaderArea>().favorites[user.id]!!.isEmpty() }
    }

    @Test
    fun blockingFromTheDetailClosesIt() {
        val user = signIn()
        val activity = detail(4, ReadingTypeKey.COFFEE)
        // Fires the toolbar's block item through the menu itself, as a tap on it would.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.block_reader, 0)
        // Blocking must finish the screen and also record reader 4 in this user's block map on the
        // server.
        awaitUntil { activity.isFinishing }
        assertTrue(server.area<ReaderArea>().blocks[user.id]!!.containsKey(4))
    }

    @Test
    fun sharingTheDetailOffersTheReadersLink() {
        // No sign-in here, so sharing is checked for a guest.
        val activity = detail(4, ReadingTypeKey.COFFEE)
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.share_reader, 0)
        var chooser: Intent? = null
        // Polls until a started activity appears and captures it, because nextStartedActivity
        // removes the intent it returns.
        awaitUntil { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        // The started intent is a chooser; the real share intent is nested in its EXTRA_INTENT,
        // and that intent's text carries the reader id and the reading type's key.
        val shared = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("binnaz://readerDetail?readerId=4&readingType=kahve", shared.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun searchShowsTheNamesThatMatchAndOpensOne() {
        val activity = Robolectric.buildActivity(ReaderSearchActivity::class.java, ReaderSearchActivity.createIntent(context, null)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The unfiltered search first lists all six readers; typing then narrows the list.
        awaitUntil { list.adapter?.itemCount == 6 }
        activity.findViewById<EditText>(R.id.edit_text).setText("ay")
        // Waiting for childCount as well as itemCount ensures the rows are laid out before they
        // are read by position.
        awaitUntil { list.adapter?.itemCount == 3 && list.childCount == 3 }
        assertEquals(listOf("Ayşe Yıldız", "Cem Kaya", "Gülay Demir"), (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() })
        list.getChildAt(0).performClick()
        assertOpensDetailOf(1, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aQueryTypedBeforeTheNamesArriveStillNarrowsThem() {
        // The stub server answers under its own lock, so holding it keeps the names from arriving.
        val activity = synchronized(server) {
            Robolectric.buildActivity(ReaderSearchActivity::class.java, ReaderSearchActivity.createIntent(context, null)).setup().get()
                .also { it.findViewById<EditText>(R.id.edit_text).setText("ay") }
        }
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Once the lock is released the names arrive; the first non-zero count must already be the
        // narrowed one, which shows the query typed earlier is applied to the late list.
        awaitUntil { list.adapter!!.itemCount > 0 }
        assertEquals(3, list.adapter!!.itemCount)
    }

    @Test
    fun favouriteReadersAreListedAndOpened() {
        val user = signIn()
        // Seeds the favourite straight on the server; linkedMapOf keeps insertion order, which
        // sets the row order in the lists.
        server.area<ReaderArea>().favorites[user.id] = linkedMapOf(3 to "tarot")
        val activity = Robolectric.buildActivity(FavouriteReaderActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        awaitUntil { list.childCount == 1 }
        list.getChildAt(0).performClick()
        assertOpensDetailOf(3, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun favouriteReadersListOfTheOtherScreenOpensOne() {
        val user = signIn()
        server.area<ReaderArea>().favorites[user.id] = linkedMapOf(3 to "tarot", 1 to "kahve")
        val activity = Robolectric.buildActivity(FavoriteReadersActivity::class.java).setup().get()
        // The list is found as the only ListView among contentLayout's direct children; single()
        // fails if there are none or several.
        val list = activity.contentLayout.let { content -> (0 until content.childCount).map(content::getChildAt).filterIsInstance<ListView>().single() }
        awaitUntil { list.adapter.count == 2 }
        // Row 0 belongs to reader 3, the first entry seeded, so the list follows the server's
        // order.
        assertEquals("Cem Kaya", (list.adapter.getItem(0) as com.weldetec.kahvefali.model.profile.FavReader).turkishName)
        // getView builds the row for position 1, reader 1, outside the layout; clicking it must
        // still start the detail screen.
        list.adapter.getView(1, null, list).performClick()
        assertOpensDetailOf(1, shadowOf(activity).nextStartedActivity)
    }
}
