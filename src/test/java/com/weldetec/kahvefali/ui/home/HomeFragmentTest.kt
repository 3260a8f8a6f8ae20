/*
 * Opens MainActivity with no signed-in user and checks the home feed: a featured-rooms row, then
 * four feed sections, whose reader card and banner start ReaderDetailActivity and whose room card
 * loads its picture.
 */
package com.weldetec.kahvefali.ui.home

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeFragmentTest : AppTestBase() {
    @Test
    fun homeTabShowsTheFeedAndOpensWhatItsCardsPointTo() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.feed_list)
        awaitUntil { list.adapter?.itemCount == 5 }   // featured rooms + 4 feed sections
        // Manual measure and layout at 1080 by 5000 px so the list creates its children without a
        // real window.
        list.measure(0, 0); list.layout(0, 0, 1080, 5000)
        // Taken before the clicks so the picture can be checked last.
        val room = list.getChildAt(0).findViewById<RecyclerView>(R.id.list).getChildAt(0).findViewById<ImageView>(R.id.image)
        val readers = list.getChildAt(2).findViewById<RecyclerView>(R.id.list)
        assertEquals("Ayşe Yıldız", readers.getChildAt(0).findViewById<TextView>(R.id.name).text)
        readers.getChildAt(0).performClick()
        assertEquals(ReaderDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        list.getChildAt(1).findViewById<RecyclerView>(R.id.banners).getChildAt(0).performClick()
        // The banner's intent carries reader 1.
        assertEquals(1, shadowOf(activity).nextStartedActivity.getIntExtra("READER_ID", 0))
        awaitUntil { room.drawable != null }   // the room's picture
    }
}
