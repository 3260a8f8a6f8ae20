/*
 * Drives the feed and landing view models directly, creating them through the app container's
 * factory, against stub server data set up in each test. signIn creates a server user, then saves
 * its token and the user record in preferences. loadedFeed observes both section LiveData, asks
 * for a refresh and waits until both hold values. collect records the content of every event a
 * LiveData of Event emits, so a test can wait for a count and then inspect what arrived.
 */
package com.weldetec.kahvefali

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.model.api.FeedSection.SectionType
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.model.reader.ReaderStatusType
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.stub.ChatRoomArea
import com.weldetec.kahvefali.stub.ReaderArea
import com.weldetec.kahvefali.ui.home.FeedViewModel
import com.weldetec.kahvefali.ui.landing.LandingViewModel
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailParams
import org.junit.Assert.assertEquals
import org.junit.Test

class FeedTest : AppTestBase() {
    /**
     * The reified type lets callers write viewModel<FeedViewModel>() with no class argument.
     */
    private inline fun <reified T : ViewModel> viewModel(): T =
        AppContainer.get().viewModelFactory.create(T::class.java, MutableCreationExtras())

    /**
     * observeForever has no lifecycle, so the list keeps growing for the rest of the test.
     */
    private fun <T> LiveData<Event<T>>.collect() = mutableListOf<T>().also { list -> observeForever { list += it.peekContent() } }

    private fun signIn() = server.newUser("a@b.c", "secret", "Ada").apply {
        // The token is set on the server's user and also saved locally, so the app's requests
        // carry a token the server has for this user.
        token = "token-$id"
        val preferenceStorage = AppContainer.get().get(PreferenceStorage::class.java)
        preferenceStorage.saveUserToken(token)
        // The server user's JSON is parsed with the app's own Gson into the app's User type.
        preferenceStorage.saveUser(AppContainer.get().gson.fromJson(toJson(), User::class.java))
    }

    private fun loadedFeed() = viewModel<FeedViewModel>().apply {
        // Observers keep these LiveData active, because derived LiveData compute nothing while
        // unobserved.
        featuredSections.observeForever {}
        feedSections.observeForever {}
        refreshFortune()
        awaitUntil { feedSections.value != null && featuredSections.value != null }
    }

    @Test
    fun feedShowsTheSectionsComputedFromTheReadersAndRooms() {
        val user = signIn()
        // Makes reader 2 a favorite of this user, sets reader 4's status to 2 and removes room 3;
        // the section, bookmark and featured-room assertions below depend on these changes.
        server.area<ReaderArea>().favorites[user.id] = linkedMapOf(2 to "kahve")
        server.area<ReaderArea>().reader(4)!!.status = 2
        server.area<ChatRoomArea>().rooms.remove(3)
        val feed = loadedFeed()
        feed.bookmarkedIds.observeForever {}

        val sections = feed.feedSections.value!!
        assertEquals(
            listOf(SectionType.BANNER_LIST_WITH_INDICATOR, SectionType.READER_DETAILED_LIST, SectionType.CHAT_ROOM, SectionType.GRID_TYPE_LIST),
            sections.map { it.type }
        )
        val readers = sections[1].items.map { (it as FeedSectionItem.ReaderDetailedListItem).reader.name }
        assertEquals(listOf("Ayşe Yıldız", "Priya Rao", "Çınar Öz", "Gülay Demir"), readers)
        assertEquals(listOf("Ayşe Yıldız"), sections[2].items.map { (it as FeedSectionItem.ChatRoomItem).name })
        assertEquals(listOf(1, 5), feed.featuredSections.value!!.single().items.map { (it as FeedSectionItem.ChatRoomItem).id })
        // The bookmarked ids come from the favorite seeded for this user above.
        assertEquals(setOf(2), feed.bookmarkedIds.value)
        assertEquals(false, feed.loadingState.value)

        // Reloading one section replaces only that section.
        server.area<ReaderArea>().reader(4)!!.status = 0
        feed.refreshSection(2)
        // With reader 4's status back at 0 it is listed again, taking the detailed list from four
        // readers to five.
        awaitUntil { feed.feedSections.value!![1].items.size == 5 }
        // Equality with the first load shows that the section before it was left as it was.
        assertEquals(sections[0], feed.feedSections.value!![0])
    }

    @Test
    fun gettingAReadingChecksSignInAndTheCreditOnTheServer() {
        val feed = loadedFeed()
        val gulay = feed.feedSections.value!![1].items.map { (it as FeedSectionItem.ReaderDetailedListItem).reader }.first { it.id == 2 }
        // All collectors are attached before the first click, so no event is missed.
        val guestPrompts = feed.guestPrompts.collect()
        val dialogs = feed.dialogEvents.collect()
        val purchases = feed.purchaseTriggers.collect()
        val readings = feed.readingEvents.collect()
        val live = feed.readerRequests.collect()

        feed.onGetReadingClicked(gulay, ReadingTypeKey.COFFEE)
        // With no one signed in, the click ends in a guest prompt.
        awaitUntil { guestPrompts.size == 1 }

        val user = signIn()
        user.changeCredit(10, "Gift")
        feed.onGetReadingClicked(gulay, ReadingTypeKey.COFFEE)
        // A credit of 10 is not enough here, so a credit warning appears, and running its positive
        // action leads to a purchase trigger.
        awaitUntil { dialogs.size == 1 }
        assertEquals(R.string.warning_credit, dialogs[0].messageText)
        dialogs[0].onPositive!!()
        awaitUntil { purchases.size == 1 }

        // The stored credit (10) is short, but the server's total now covers the reading.
        user.changeCredit(5, "Gift")
        feed.onGetReadingClicked(gulay, ReadingTypeKey.COFFEE)
        awaitUntil { readings.size == 1 }
        assertEquals(ReaderDetailParams(2, ReadingTypeKey.COFFEE), readings[0])

        feed.onGetReadingClicked(gulay, ReadingTypeKey.LIVE)
        awaitUntil { live.size == 1 }
        // The request carries the status the reader had when it was made, while the reader object
        // shown in the feed is now BUSY.
        assertEquals(ReaderStatusType.ONLINE, live[0].status)
        assertEquals(ReaderStatusType.BUSY, gulay.status)
    }

    @Test
    fun landingListsTheCategories() {
        val landing = viewModel<LandingViewModel>()
        awaitUntil { landing.feedSections.value != null }
        val sections = landing.feedSections.value!!.data
        assertEquals(listOf("fortune", "astro", "wellbeing"), sections.last().items.map { (it as FeedSectionItem.ImageListItem).title })
        assertEquals(false, landing.loading.value)
    }
}
