package com.weldetec.kahvefali

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.data.repository.ReaderRepository
import com.weldetec.kahvefali.domain.reader.BlockReaderParams
import com.weldetec.kahvefali.domain.reader.FavoriteReaderRequest
import com.weldetec.kahvefali.domain.reader.FavoriteReaderUseCase
import com.weldetec.kahvefali.domain.reader.FeedFilter
import com.weldetec.kahvefali.domain.reader.GetFilterCountUseCase
import com.weldetec.kahvefali.domain.reader.GetReaderUseCase
import com.weldetec.kahvefali.domain.reader.GetReadersUseCase
import com.weldetec.kahvefali.domain.reader.ReaderRequest
import com.weldetec.kahvefali.domain.reader.ResetFilterUseCase
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.home.FeedCategory.FeedCategoryKey
import com.weldetec.kahvefali.model.reader.SortingType
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.stub.ReaderArea
import com.weldetec.kahvefali.ui.profile.blocked.BlockedReaderViewModel
import com.weldetec.kahvefali.ui.reader.search.ReaderSearchViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import com.weldetec.kahvefali.domain.reader.ReaderRepository as BlockReaderUseCase

class ReadersTest : AppTestBase() {
    private inline fun <reified T : Any> get(): T = AppContainer.get().get(T::class.java)

    private inline fun <reified T : ViewModel> viewModel(): T =
        AppContainer.get().viewModelFactory.create(T::class.java, MutableCreationExtras())

    private fun signIn() = server.newUser("a@b.c", "secret", "Ada").also {
        it.token = "token-${it.id}"
        get<PreferenceStorage>().saveUserToken(it.token)
    }

    private fun fortuneFilter() = get<ReaderRepository>().filterLiveData(get<AppConfigRepository>().feedCategories, FeedCategoryKey.FORTUNE)

    private fun names(key: ReadingTypeKey) = runBlocking { get<GetReadersUseCase>()(key) }.data!!.readers!!.map { it.name }

    @Test
    fun filterAndSortingChooseTheReadersAndTheirOrder() {
        runBlocking { get<ResetFilterUseCase>()(FeedFilter(FeedCategoryKey.FORTUNE, readingMethods = true, languages = true, credit = true)) }
        awaitUntil { fortuneFilter().value != null }
        assertEquals(listOf("Ayşe Yıldız", "Deniz Ak", "Gülay Demir"), names(ReadingTypeKey.COFFEE))

        fortuneFilter().value = fortuneFilter().value!!.copy(onlyOnline = true, sortingType = SortingType.CREDIT_ASCENDING)
        assertEquals(listOf("Deniz Ak", "Ayşe Yıldız"), names(ReadingTypeKey.COFFEE))
        assertEquals(2, runBlocking { get<GetFilterCountUseCase>()(ReadingTypeKey.COFFEE) }.data)

        fortuneFilter().value = fortuneFilter().value!!.copy(onlyOnline = false, sortingType = SortingType.RATING, maxCreditLive = 10)
        assertEquals(listOf("Ayşe Yıldız", "Priya Rao", "Çınar Öz"), names(ReadingTypeKey.LIVE))
    }

    @Test
    fun searchFindsReadersByPartOfTheirName() {
        val viewModel = viewModel<ReaderSearchViewModel>()
        awaitUntil { viewModel.searchResults.value != null }
        viewModel.search("ay")
        assertEquals(listOf("Ayşe Yıldız", "Cem Kaya", "Gülay Demir"), viewModel.searchResults.value!!.peekContent().map { it.turkishName })
    }

    @Test
    fun favouriteIsAddedShownInTheDetailAndRemoved() {
        val user = signIn()
        val favourites = server.area<ReaderArea>().favorites
        runBlocking { get<FavoriteReaderUseCase>()(FavoriteReaderRequest(3, true, ReadingTypeKey.TAROT)) }
        assertEquals(mapOf(3 to "tarot"), favourites[user.id])
        val detail = runBlocking { get<GetReaderUseCase>()(ReaderRequest(3, ReadingTypeKey.TAROT)) }.data!!.reader
        assertTrue(detail.isFavorite)
        assertEquals("Cem Kaya", detail.name)
        assertEquals(listOf("new"), detail.badges!!.map { it.name })
        runBlocking { get<FavoriteReaderUseCase>()(FavoriteReaderRequest(3, false, ReadingTypeKey.TAROT)) }
        assertTrue(favourites[user.id]!!.isEmpty())
    }

    @Test
    fun blockedReaderIsListedHiddenAndUnblocked() {
        val user = signIn()
        runBlocking { get<BlockReaderUseCase>()(BlockReaderParams(4, true)) }
        assertFalse("Deniz Ak" in names(ReadingTypeKey.COFFEE))
        val viewModel = viewModel<BlockedReaderViewModel>()
        awaitUntil { viewModel.bannedReadersLiveData.value != null }
        assertEquals(listOf(4), viewModel.bannedReadersLiveData.value!!.peekContent().map { it.readerId })
        viewModel.unblockReader(4)
        awaitUntil { viewModel.unblockLiveData.value != null }
        assertTrue(server.area<ReaderArea>().blocks[user.id]!!.isEmpty())
    }
}
