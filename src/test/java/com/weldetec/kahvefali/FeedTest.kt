package com.weldetec.kahvefali

import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.domain.feed.FeedRequest
import com.weldetec.kahvefali.domain.feed.GetFeedUseCase
import com.weldetec.kahvefali.domain.landing.GetLandingUseCase
import com.weldetec.kahvefali.model.api.FeedSection.SectionType
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.stub.ChatRoomArea
import com.weldetec.kahvefali.stub.ReaderArea
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class FeedTest : AppTestBase() {
    private val fortune = FeedRequest(FeedCategory(FeedCategory.FeedCategoryKey.FORTUNE, "", ""))

    @Test
    fun feedSectionsComeFromTheReadersAndRooms() {
        server.area<ReaderArea>().reader(4)!!.status = 2
        server.area<ChatRoomArea>().rooms.remove(3)
        val feed = AppContainer.get().get(GetFeedUseCase::class.java)
        feed.load(fortune)
        awaitUntil { feed.feedResult().value != null && feed.featuredSectionsResult().value != null }
        val sections = feed.feedResult().value!!.data!!
        assertEquals(
            listOf(SectionType.BANNER_LIST_WITH_INDICATOR, SectionType.READER_DETAILED_LIST, SectionType.CHAT_ROOM, SectionType.GRID_TYPE_LIST),
            sections.map { it.type }
        )
        val readers = sections[1].items.map { (it as FeedSectionItem.ReaderDetailedListItem).reader.name }
        assertEquals(listOf("Ayşe Yıldız", "Priya Rao", "Çınar Öz", "Gülay Demir"), readers)
        assertEquals(listOf("Ayşe Yıldız"), sections[2].items.map { (it as FeedSectionItem.ChatRoomItem).name })
        assertEquals(listOf(1, 5), feed.featuredSectionsResult().value!!.data!!.single().items.map { (it as FeedSectionItem.ChatRoomItem).id })
    }

    @Test
    fun landingListsTheCategories() {
        val sections = runBlocking { AppContainer.get().get(GetLandingUseCase::class.java)(Unit) }.data!!
        assertEquals(listOf("fortune", "astro", "wellbeing"), sections.last().items.map { (it as FeedSectionItem.ImageListItem).title })
    }
}
