/*
 * Applies a batch of live-reading signals to LiveViewModel in one pass. If the batch opens with
 * the reading-ended history type while the reader is marked present, the reader is marked gone and
 * the stream is reported ended. The batch then goes through the view model's signals use case, and
 * the result is stored. Loading is cleared, the screen refreshed, and the translation shown if it
 * is on. Call run from a coroutine, since it suspends on the fetch.
 */
package com.weldetec.kahvefali.ui.reading.live

import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.reading.SignalData
import com.weldetec.kahvefali.model.reading.SignalData.Type
import kotlinx.coroutines.launch

class SignalDataUpdate(
    private val signals: List<SignalData>?,
    private val viewModel: LiveViewModel,
) {
    suspend fun run() {
        signals?.let {
            if (signals.isNotEmpty() && signals.first().type == Type.READING_ENDED_HISTORY) {
                // History marks the end of the reading while the reader is still present
                if (viewModel.isReaderPresent.value == true) {
                    // These run in a separate coroutine, so the signal fetch below does not wait
                    // for them.
                    viewModel.viewModelScope.launch {
                        viewModel.isReaderPresent.postValue(false)
                        viewModel.sendStreamEnded()
                    }
                }
            }
        }

        // A failed fetch throws here, before any state is updated.
        val signals = viewModel.signalsUseCase.execute(signals).getData()!!

        viewModel.updateSignals(signals)

        viewModel.isLoadingHistory.postValue(false)
        viewModel.triggerRefresh()
        // A null LiveData value counts as translation off, the same as false.
        if (viewModel.translateEnabledLiveData.value == true) viewModel.showTranslation()
    }
}
