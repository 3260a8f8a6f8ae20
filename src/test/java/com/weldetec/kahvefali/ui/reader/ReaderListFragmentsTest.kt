/*
 * Checks the reader list fragments against the stub server's readers: the coffee pager with its
 * language filter, and the wellbeing tag list with its tag chips and reader rows. Each test adds
 * its fragment to a plain AppCompatActivity with commitNow. It then waits on the names of the
 * attached rows, since loading and filtering finish asynchronously. Reader clicks are checked
 * through the intent the activity was asked to start.
 */
package com.weldetec.kahvefali.ui.reader

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.reader.list.ReaderListFragment
import com.weldetec.kahvefali.ui.reader.list.ReaderListPagerFragment
import com.weldetec.kahvefali.ui.reader.list.wellbeing.ReaderTagListFragment
import com.weldetec.kahvefali.widget.TagLayoutView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ReaderListFragmentsTest : AppTestBase() {
    /**
     * Lazy, so the host activity is built on first use in a test; JUnit creates a new test
     * instance for each test, so no activity is shared between tests.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun show(fragment: Fragment) = fragment.also {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
    }

    /**
     * Reads only rows attached to the RecyclerView, so the lists compared are the visible rows in
     * layout order.
     */
    private fun names(list: View) = (list as RecyclerView).let { view ->
        (0 until view.childCount).map { view.getChildAt(it).findViewById<TextView>(R.id.name).text.toString() }
    }

    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    @Test
    fun languagePickedOnTheFilterPagesNarrowsTheListAndResetWidensIt() {
        val pager = show(ReaderListPagerFragment.createInstance(ReadingTypeKey.COFFEE))
        // The pager keeps several ReaderListFragment pages; the resumed one is the page on screen.
        val page = { pager.childFragmentManager.fragments.filterIsInstance<ReaderListFragment>().first { it.isResumed } }
        val count = { pager.requireView().findViewById<TextView>(R.id.apply_button).text.toString() }
        // runCatching lets the wait keep going while the page or its view does not exist yet and
        // the lookup throws.
        awaitUntil { runCatching { names(page().requireView().findViewById(R.id.readers)) }.getOrNull() == listOf("Ayşe Yıldız", "Deniz Ak", "Gülay Demir") }

        pager.click(R.id.filter_button)
        awaitUntil { pager.view?.findViewById<View>(R.id.languages) != null }
        pager.click(R.id.languages)
        awaitUntil { pager.view?.findViewById<RecyclerView>(R.id.items)?.childCount == 3 }
        val languages = pager.requireView().findViewById<RecyclerView>(R.id.items)
        (0 until languages.childCount).map { languages.getChildAt(it) as TextView }.first { it.text == "Türkçe" }.performClick()
        // Leaves the language page for the filter page, where the apply button's text counts the
        // readers matching the chosen language: 2 of the 3.
        pager.childFragmentManager.popBackStackImmediate()
        awaitUntil { count() == "Show 2 readers" }
        pager.click(R.id.apply_button)
        awaitUntil { names(page().requireView().findViewById(R.id.readers)) == listOf("Ayşe Yıldız", "Deniz Ak") }

        pager.click(R.id.filter_button)
        awaitUntil { pager.view?.findViewById<View>(R.id.reset_button) != null }
        // Reset clears the language, so the count goes back to all 3 readers.
        pager.click(R.id.reset_button)
        awaitUntil { count() == "Show 3 readers" }
    }

    @Test
    fun wellbeingListShowsATagsReadersAndOpensOne() {
        val list = show(ReaderTagListFragment.createInstance("sleep"))
        val readers = { names(list.requireView().findViewById(R.id.readers)) }
        awaitUntil { readers() == listOf("Çınar Öz", "Priya Rao") }
        val tags = list.requireView().findViewById<RecyclerView>(R.id.tags)
        (0 until tags.childCount).map { tags.getChildAt(it) as TextView }.first { it.text == "Stress" }.performClick()
        awaitUntil { readers() == listOf("Çınar Öz") }

        list.requireView().findViewById<RecyclerView>(R.id.readers).getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity", opened.component!!.className)
        assertEquals(5, opened.getIntExtra("READER_ID", -1))
    }

    @Test
    fun rowBoundTwiceBeforeItsLayoutShowsOnlyTheLatestTags() {
        val list = show(ReaderTagListFragment.createInstance("sleep"))
        awaitUntil { names(list.requireView().findViewById(R.id.readers)).size == 2 }
        val tags = list.requireView().findViewById<RecyclerView>(R.id.readers).getChildAt(0).findViewById<TagLayoutView>(R.id.tags)
        tags.tags = listOf("Love")
        tags.tags = listOf("Sleep")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Sleep"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
    }
}
