/*
 * Takes the tarot card view model through choosing a spread and selecting cards. After the reading
 * type is set, the test waits for the selection flags, one for each of the 78 cards. Selecting a
 * card before any spread is chosen only raises a warning. Once spread index 1 is chosen,
 * selections stop at that spread's card count, and the remaining count and confirm state follow
 * from it.
 */
package com.weldetec.kahvefali.reading

import androidx.lifecycle.viewmodel.CreationExtras
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.model.reading.SpreadType
import com.weldetec.kahvefali.ui.reading.CardReadingViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

class CardReadingTest : AppTestBase() {
    @Test
    fun cardsArePickedUpToTheChosenSpreadsCount() {
        val viewModel = AppContainer.get().viewModelFactory.create(CardReadingViewModel::class.java, CreationExtras.Empty)
        viewModel.setReadingType(ReadingTypeKey.TAROT)
        awaitUntil { viewModel.selectedFlagsLiveData.value != null }
        assertEquals(listOf(SpreadType.CELTIC_CROSS, SpreadType.LOVE, SpreadType.DECISION), viewModel.spreadTypesLiveData.value)
        assertEquals(78, viewModel.selectedFlagsLiveData.value!!.size)

        viewModel.toggleSelection(0)
        assertEquals(R.string.warning_spread_type, viewModel.warningEventLiveData.value!!.peekContent())

        viewModel.setSelectedIndex(1)
        (0..7).forEach { viewModel.toggleSelection(it) }
        assertEquals(7, viewModel.selectedFlagsLiveData.value!!.count { it })
        assertEquals(0, viewModel.remainingCountLiveData.value)
        assertEquals(true, viewModel.canConfirmLiveData.value)
    }
}
