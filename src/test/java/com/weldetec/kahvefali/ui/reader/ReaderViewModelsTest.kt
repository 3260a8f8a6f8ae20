/*
 * Exercises the reader list view models directly, created through the app's view model factory
 * instead of a screen, so filter state and results can be read from their LiveData. Both list
 * tests follow the same order: wait for the filter to load, change it, call loadReaders, then wait
 * for the reader names and the filter count.
 */
package com.weldetec.kahvefali.ui.reader

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.reader.list.ReaderListViewModel
import com.weldetec.kahvefali.ui.reader.list.wellbeing.ReaderTagListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ReaderViewModelsTest : AppTestBase() {
    /**
     * Uses the same factory the app uses, with empty creation extras, so the view model gets its
     * dependencies from AppContainer.
     */
    private inline fun <reified T : ViewModel> viewModel(): T =
        AppContainer.get().viewModelFactory.create(T::class.java, MutableCreationExtras())

    /**
     * An observer that does nothing keeps the LiveData active, so values derived inside it keep
     * updating while the test reads value.
     */
    private fun <T> LiveData<T>.observed() = apply { observeForever {} }

    @Test
    fun filterAndSortingChooseTheReadersTheirOrderAndCount() {
        val viewModel = viewModel<ReaderListViewModel>()
        val names = { viewModel.readersResponseLive.value?.readers?.map { it.name } }
        viewModel.setReadingType(ReadingTypeKey.COFFEE)
        // setReadingType loads the filter asynchronously, so the calls after it must wait until
        // the filter exists.
        awaitUntil { viewModel.filter.value != null }
        val count = viewModel.creditCountLive.observed()
        viewModel.loadReaders(ReadingTypeKey.COFFEE)
        awaitUntil { names() == listOf("Ayşe Yıldız", "Deniz Ak", "Gülay Demir") && count.value == 3 }

        // Online-only plus a credit sort brings the count to 2 before any reload; the count
        // follows the filter, while the names change only after loadReaders.
        viewModel.toggleOnlineOnly()
        awaitUntil { viewModel.filter.value!!.onlyOnline }
        viewModel.setSortingType(R.id.sorting_credit_ascending)
        awaitUntil { count.value == 2 }
        viewModel.loadReaders(ReadingTypeKey.COFFEE)
        awaitUntil { names() == listOf("Deniz Ak", "Ayşe Yıldız") }

        // Reset must restore the full count of 3 and drop the chosen sort.
        viewModel.onResetClick()
        awaitUntil { count.value == 3 && viewModel.filter.value?.sortingType == null }
    }

    @Test
    fun wellbeingListSortsByRatingKeepsToTheLiveCreditRangeAndCountsItsOwnReaders() {
        val viewModel = viewModel<ReaderTagListViewModel>()
        val names = { viewModel.readers.value?.readers?.map { it.name } }
        val count = viewModel.filterCount.observed()
        awaitUntil { viewModel.filterLive.value != null }
        viewModel.onSortingSelected(R.id.sorting_rating)
        viewModel.loadReaders()
        awaitUntil { names() == listOf("Priya Rao", "Çınar Öz") && count.value == 2 }
        // Capping the live credit range at 8 leaves one reader in the count, and the reload then
        // shows only that one.
        viewModel.onCreditRangeChanged(0, 8)
        awaitUntil { viewModel.filterLive.value!!.maxCreditLive == 8 && count.value == 1 }
        viewModel.loadReaders()
        awaitUntil { names() == listOf("Çınar Öz") }
    }

    @Test
    fun languageTickedAgainStaysInTheFilterOnce() {
        val viewModel = viewModel<ReaderListViewModel>()
        viewModel.setReadingType(ReadingTypeKey.COFFEE)
        awaitUntil { viewModel.filter.value != null }
        val languages = viewModel.filter.value!!.languages
        // A copy of an already selected language is equal but not the same object; ticking it must
        // not add a second entry.
        viewModel.toggleLanguage(languages.first().copy(), true)
        // Runs the pending main-thread work so the filter update is applied before the comparison.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(languages, viewModel.filter.value!!.languages)
    }

    @Test
    fun wellbeingLiveChatClickAsksForLogin() {
        val viewModel = viewModel<ReaderTagListViewModel>()
        // No user is signed in here, so the click must raise the login request at once, without
        // waiting.
        viewModel.onLiveChatClick()
        assertNotNull(viewModel.loginRequired.value)
    }
}
