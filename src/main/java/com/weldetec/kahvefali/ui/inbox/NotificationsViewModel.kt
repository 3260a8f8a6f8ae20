/*
 * Loads inbox items page by page through GetInboxItemsV1UseCase and publishes each response for
 * the screen to add to its list. pageIndex and hasMorePages hold the paging position: reset sets
 * both back and then loads, and loadNextPage moves the index forward. Failures publish a server
 * message event and are logged to analytics. Item clicks become one-shot events that open either
 * the reader detail screen or a link.
 */
package com.weldetec.kahvefali.ui.inbox

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.inbox.GetInboxItemsParams
import com.weldetec.kahvefali.domain.inbox.GetInboxItemsV1UseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.GetInboxItemsV1Response
import com.weldetec.kahvefali.model.api.ServerMessage
import com.weldetec.kahvefali.model.inbox.InboxItem
import com.weldetec.kahvefali.model.inbox.InboxItemType
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailParams
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import kotlinx.coroutines.launch

class NotificationsViewModel(
    private val getInboxItemsV1UseCase: GetInboxItemsV1UseCase,
    private val analyticsHelper: AnalyticsHelper
) : ViewModel() {
    /**
     * The index of the page that the next request asks for, shared by reset and loadNextPage.
     */
    private var pageIndex = 0
    private var hasMorePages = true

    val loadingLive = MutableLiveData<Boolean>()

    private val inboxItemsMutable = MutableLiveData<GetInboxItemsV1Response>()
    val inboxItemsLive: LiveData<GetInboxItemsV1Response> = inboxItemsMutable

    private val serverMessageErrorMutable = MutableLiveData<Event<ServerMessage?>>()
    val serverMessageErrorLive: LiveData<Event<ServerMessage?>> = serverMessageErrorMutable

    private val openUrlMutable = MutableLiveData<Event<String>>()
    val openUrlLive: LiveData<Event<String>> = openUrlMutable

    private val openReaderMutable = MutableLiveData<Event<ReaderDetailParams>>()
    val openReaderLive: LiveData<Event<ReaderDetailParams>> = openReaderMutable

    private val reloadEventMutable = MutableLiveData<Event<Unit>>()
    val reloadEventLive: LiveData<Event<Unit>> = reloadEventMutable

    fun reset() {
        // Both fields are reset before loading; without that, an inbox that had reached its end
        // would return early and never reload.
        hasMorePages = true
        pageIndex = 0
        loadNextPage()
    }

    fun loadNextPage() {
        // An empty page means the end of the inbox was reached
        if (!hasMorePages) {
            return
        }
        viewModelScope.launch {
            loadingLive.value = true
            // The current index is sent and then advanced, e.g. 0 and then 1. A failed request
            // steps it back, so the next load asks for the failed page again.
            val result = getInboxItemsV1UseCase.execute(GetInboxItemsParams(2, pageIndex++))
            // Any result other than Success or Error leaves the index advanced and the paging flag
            // unchanged.
            when (result) {
                is Result.Success -> {
                    // A null or empty item list ends paging, so later loadNextPage calls return
                    // early until reset.
                    hasMorePages = !result.data.inboxItems.isNullOrEmpty()
                    inboxItemsMutable.value = result.data
                }

                is Result.Error -> {
                    pageIndex--
                    serverMessageErrorMutable.value = Event(result.errorMessage)
                    analyticsHelper.logEvent(
                        "Error",
                        result.messageCode.toString()
                    )
                }
                else -> {}
            }
            // Cleared after every outcome, errors included.
            loadingLive.value = false
        }
    }

    //region Event handlers
    fun onItemClick(item: InboxItem) {
        when (item.type) {
            InboxItemType.READER_ONLINE -> {
                // Reader items open the detail screen only when the product name maps to a known
                // reading type; otherwise the click does nothing.
                ReadingType.ReadingTypeKey.fromProductName(item.readerProductType)?.let { type ->
                    openReaderMutable.value =
                        Event(ReaderDetailParams(item.readerId, type))
                }
            }
            else -> {
                // Other item types open their link, and items without a link are ignored.
                if (item.link.isNullOrEmpty()) {
                    return
                }
                openUrlMutable.value = Event(item.link)
            }
        }
    }
    //endregion
}
