/*
 * Manages a paged, filterable list of inbox readings and reading deletion for a screen.
 * loadNextPage asks GetInboxItemsV2UseCase for one page at a time, publishing each response
 * through inboxItems and any failure through errorMessage while toggling isLoading. The page
 * counter, hasMoreItems and filterKey are shared across calls: resetAndReload rewinds the first
 * two, and resetEvent tells observers the list should start over. Deleting goes through a
 * confirmation dialog whose positive action calls the delete use case and emits resetEvent on
 * success.
 */
package com.weldetec.kahvefali.ui.inbox

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.inbox.GetInboxItemsV2UseCase
import com.weldetec.kahvefali.domain.inbox.InboxPageRequest
import com.weldetec.kahvefali.domain.reading.DeleteReadingUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.GetInboxItemsV2Response
import com.weldetec.kahvefali.model.api.ServerMessage
import com.weldetec.kahvefali.model.inbox.ReadingInboxItem
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.util.InsiderDataSetter
import kotlinx.coroutines.launch

class InboxReadingsViewModel(
    appConfigRepository: AppConfigRepository,
    private val getInboxItemsV2UseCase: GetInboxItemsV2UseCase,
    private val deleteReadingUseCase: DeleteReadingUseCase,
    private val analyticsHelper: AnalyticsHelper,
    private val insiderDataSetter: InsiderDataSetter
) : ViewModel() {

    private var page = 0
    /**
     * Null when astroTypes is null or holds no entry keyed ASTROLOGY.
     */
    private val astrologyType = appConfigRepository.astroTypes?.firstOrNull {
        it?.key == ReadingTypeKey.ASTROLOGY
    }
    // Add astrology to the list
    private val availableTypes = appConfigRepository.fortuneTypes?.filter {
        // If fortuneTypes is null the safe-call chain yields null and orEmpty gives an empty list;
        // otherwise astrologyType is appended even when it is null, so the list can end with a
        // null entry.
        it?.key != ReadingTypeKey.LIVE
    }?.plus(astrologyType).orEmpty()

    val isLoading = MutableLiveData<Boolean>()

    private val mutableInboxItems = MediatorLiveData<GetInboxItemsV2Response>()
    val inboxItems: MediatorLiveData<GetInboxItemsV2Response> = mutableInboxItems

    private val mutableErrorMessage = MediatorLiveData<Event<ServerMessage?>>()
    val errorMessage: MediatorLiveData<Event<ServerMessage?>> = mutableErrorMessage

    private val mutableSelectedItem = MediatorLiveData<Event<ReadingInboxItem>>()
    val selectedItem: MediatorLiveData<Event<ReadingInboxItem>> = mutableSelectedItem

    private val mutableNextPageEvent = MediatorLiveData<Event<Unit>>()
    val nextPageEvent: MediatorLiveData<Event<Unit>> = mutableNextPageEvent

    private val mutableResetEvent = MediatorLiveData<Event<Unit>>()
    val resetEvent: MediatorLiveData<Event<Unit>> = mutableResetEvent

    private val mutableDialog = MutableLiveData<Event<DialogParameters>>()
    val dialog: LiveData<Event<DialogParameters>> = mutableDialog

    /**
     * Becomes false once a successful page comes back null or empty, which turns loadNextPage into
     * a no-op until resetAndReload sets it again.
     */
    private var hasMoreItems = true
    /**
     * ALLOF means no type filter, and onFilterReset is the only setter shown here.
     */
    var filterKey = ReadingTypeKey.ALLOF
        private set

    private fun reportUnseenItem(item: ReadingInboxItem) {
        // Only unseen items that carry a product type send an Insider tag, using the server name
        // of that type.
        if (!item.seen && item.readerProductType != null) item.readerProductType?.also {
            // Send product type as Insider Tag
            insiderDataSetter.sendProductType(ReadingTypeKey.getServerName(it))
        }
    }

    /**
     * The reset event is emitted whatever the deletion returns, because the result is not
     * inspected.
     */
    private fun deleteReading(readingId: String) {
        viewModelScope.launch {
            deleteReadingUseCase.invoke(readingId)
            // Reset list and reload
            mutableResetEvent.value = Event(Unit)
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    // Events
    // //////////////////////////////////////////////////////////////////////////

    fun resetAndReload() {
        // Both values are cleared before loadNextPage runs, because it checks hasMoreItems and
        // reads page.
        hasMoreItems = true
        page = 0
        loadNextPage()
    }

    fun loadNextPage() {
        if (hasMoreItems) {
            viewModelScope.launch {
                isLoading.value = true
                // The page number is claimed before the request, so a second call made while this
                // one is pending asks for the following page, not the same one. A failure gives it
                // back, so the next load asks for the failed page again.
                val pageNumber = page++
                val type = filterKey.takeUnless { it == ReadingTypeKey.ALLOF }
                when (val result = getInboxItemsV2UseCase.invoke(InboxPageRequest(pageNumber, type))) {
                    is Result.Success -> {
                        // For example, if page 3 returns an empty list, hasMoreItems becomes
                        // false, page stays at 4, and later calls do nothing until a reset.
                        hasMoreItems = !result.data.inboxItems.isNullOrEmpty()
                        mutableInboxItems.value = result.data
                    }
                    is Result.Error -> {
                        page--
                        mutableErrorMessage.value = Event(result.errorMessage)
                        analyticsHelper.logEvent(
                            "Error",
                            "${result.messageCode}"
                        )
                    }
                    else -> {}
                }
                // Cleared after either branch, and also when the result is neither Success nor
                // Error.
                isLoading.value = false
            }
            // Posted right after the coroutine is launched, so observers get it before the page
            // arrives, once per call that passes the hasMoreItems check.
            mutableNextPageEvent.postValue(Event(Unit))
        }
    }

    /**
     * Nothing is deleted here; the deletion runs only when the dialog's positive button calls
     * back.
     */
    fun onDeleteClicked(readingId: String) {
        // Show confirm dialog
        mutableDialog.value = Event(
            DialogParameters(
                title = R.string.warning_delete_reading,
                positiveButtonText = R.string.button_yes,
                negativeButtonText = R.string.button_dismiss,
                onPositiveButtonClicked = {
                    // Send delete reading request
                    viewModelScope.launch {
                        isLoading.value = true
                        when (val result = deleteReadingUseCase.invoke(readingId)) {
                            is Result.Success -> {
                                mutableResetEvent.value = Event(Unit)
                            }
                            is Result.Error -> {
                                // A failed deletion leaves the list as it is and reports the
                                // message and the message code instead.
                                mutableErrorMessage.value = Event(result.errorMessage)
                                analyticsHelper.logEvent(
                                    "Error",
                                    "${result.messageCode}"
                                )
                            }
                            else -> {}
                        }
                        isLoading.value = false
                    }
                }
            )
        )
    }

    fun onItemSelected(item: ReadingInboxItem) {
        // The Insider report is sent before the selection event is posted.
        reportUnseenItem(item)
        mutableSelectedItem.postValue(Event(item))
    }

    fun onFilterReset() {
        // Only the filter and the event change here; any reload has to be triggered by whoever
        // observes resetEvent.
        filterKey = ReadingTypeKey.ALLOF
        mutableResetEvent.postValue(Event(Unit))
    }
}
