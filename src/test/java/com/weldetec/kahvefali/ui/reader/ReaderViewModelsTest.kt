package com.weldetec.kahvefali.ui.reader

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.stub.ReaderArea
import com.weldetec.kahvefali.ui.profile.blocked.BlockedReaderViewModel
import com.weldetec.kahvefali.ui.profile.favorites.FavoriteViewModel
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailViewModel
import com.weldetec.kahvefali.ui.reader.list.ReaderListViewModel
import com.weldetec.kahvefali.ui.reader.list.wellbeing.ReaderTagListViewModel
import com.weldetec.kahvefali.ui.reader.search.ReaderSearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ReaderViewModelsTest : AppTestBase() {
    private inline fun <reified T : ViewModel> viewModel(): T =
        AppContainer.get().viewModelFactory.create(T::class.java, MutableCreationExtras())

    private fun signIn() = server.newUser("a@b.c", "secret", "Ada").also {
        it.token = "token-${it.id}"
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken(it.token)
    }

    private fun <T> LiveData<T>.observed() = apply { observeForever {} }

    /** The reader detail as its screen opens it: the loaded reader becomes the one shown. */
    private fun detail(readerId: Int, type: ReadingTypeKey) = viewModel<ReaderDetailViewModel>().apply {
        readerResponse.observeForever { reader.value = it.reader }
        openReader(readerId, type)
        awaitUntil { reader.value != null }
    }

    @Test
    fun filterAndSortingChooseTheReadersTheirOrderAndCount() {
        val viewModel = viewModel<ReaderListViewModel>()
        val names = { viewModel.readersResponseLive.value?.readers?.map { it.name } }
        viewModel.setReadingType(ReadingTypeKey.COFFEE)
        awaitUntil { viewModel.filter.value != null }
        val count = viewModel.creditCountLive.observed()
        viewModel.loadReaders(ReadingTypeKey.COFFEE)
        awaitUntil { names() == listOf("Ayşe Yıldız", "Deniz Ak", "Gülay Demir") && count.value == 3 }

        viewModel.toggleOnlineOnly()
        awaitUntil { viewModel.filter.value!!.onlyOnline }
        viewModel.setSortingType(R.id.sorting_credit_ascending)
        awaitUntil { count.value == 2 }
        viewModel.loadReaders(ReadingTypeKey.COFFEE)
        awaitUntil { names() == listOf("Deniz Ak", "Ayşe Yıldız") }

        viewModel.onResetClick()
        awaitUntil { count.value == 3 && viewModel.filter.value?.sortingType == null }
    }

    @Test
    fun wellbeingListSortsByRatingAndKeepsToTheLiveCreditRange() {
        val viewModel = viewModel<ReaderTagListViewModel>()
        val names = { viewModel.readers.value?.readers?.map { it.name } }
        awaitUntil { viewModel.filterLive.value != null }
        viewModel.onSortingSelected(R.id.sorting_rating)
        viewModel.loadReaders()
        awaitUntil { names() == listOf("Priya Rao", "Çınar Öz") }
        viewModel.onCreditRangeChanged(0, 8)
        awaitUntil { viewModel.filterLive.value!!.maxCreditLive == 8 }
        viewModel.loadReaders()
        awaitUntil { names() == listOf("Çınar Öz") }
    }

    @Test
    fun searchFindsReadersByPartOfTheirName() {
        val viewModel = viewModel<ReaderSearchViewModel>()
        awaitUntil { viewModel.searchResults.value != null }
        viewModel.search("ay")
        assertEquals(listOf("Ayşe Yıldız", "Cem Kaya", "Gülay Demir"), viewModel.searchResults.value!!.peekContent().map { it.turkishName })
    }

    @Test
    fun detailShowsTheReadersInfoBadgesAndReviews() {
        val reader = detail(1, ReadingTypeKey.TAROT).reader.value!!
        assertEquals("Ayşe Yıldız", reader.name)
        assertEquals(ReadingTypeKey.TAROT, reader.readingType)
        assertEquals(listOf("top"), reader.badges!!.map { it.name })
        assertEquals(listOf("Very kind.", "Helpful."), reader.reviews!!.map { it.comment })
        assertEquals(25, reader.discount!!.percent)
    }

    @Test
    fun favouriteIsAddedListedAndRemoved() {
        val user = signIn()
        val detail = detail(3, ReadingTypeKey.TAROT)
        detail.onFavoriteSwitchChanged()
        awaitUntil { server.area<ReaderArea>().favorites[user.id]?.get(3) == "tarot" }
        val favourites = viewModel<FavoriteViewModel>()
        awaitUntil { favourites.favReaders.value != null }
        assertEquals(listOf("Cem Kaya"), favourites.favReaders.value!!.peekContent().map { it.turkishName })

        awaitUntil { detail.reader.value!!.isFavorite }
        detail.onFavoriteSwitchChanged()
        awaitUntil { server.area<ReaderArea>().favorites[user.id]!!.isEmpty() }
    }

    @Test
    fun blockedReaderIsListedThenUnblocked() {
        val user = signIn()
        val detail = detail(4, ReadingTypeKey.COFFEE)
        detail.onBlockClicked()
        awaitUntil { detail.blocked.value != null }
        val blocked = viewModel<BlockedReaderViewModel>()
        awaitUntil { blocked.bannedReadersLiveData.value != null }
        assertEquals(listOf("Deniz Ak"), blocked.bannedReadersLiveData.value!!.peekContent().map { it.reader?.name })

        blocked.unblockReader(4)
        awaitUntil { blocked.unblockLiveData.value != null }
        assertTrue(server.area<ReaderArea>().blocks[user.id]!!.isEmpty())
    }
}
