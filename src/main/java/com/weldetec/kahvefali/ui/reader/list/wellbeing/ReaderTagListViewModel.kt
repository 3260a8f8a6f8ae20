/*
 * Backs the wellbeing reader list screen. It loads readers through GetReadersUseCase, exposes the
 * wellbeing feed filter and values derived from it as LiveData, and turns user actions into
 * one-shot Event values for the UI. Filter edits write modified copies back into filterLive, and
 * its observers then recompute the credit texts and the filter count. Resets go through
 * ResetFilterUseCase instead. Loading follows visibility: the UI must call onResume and onStop. A
 * successful load schedules refreshRunnable for the server's expiry time, and a refresh that fires
 * while hidden sets needsLoad so the next onResume reloads.
 */
package com.weldetec.kahvefali.ui.reader.list.wellbeing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.internal.RefreshScheduler
import com.weldetec.kahvefali.domain.prefs.ObserveFilterUseCase
import com.weldetec.kahvefali.domain.prefs.UserLoggedInUseCase
import com.weldetec.kahvefali.domain.reader.FeedFilter
import com.weldetec.kahvefali.domain.reader.GetFilterCountUseCase
import com.weldetec.kahvefali.domain.reader.GetReadersUseCase
import com.weldetec.kahvefali.domain.reader.ResetFilterUseCase
import com.weldetec.kahvefali.domain.reading.live.GetWhatsAppAppointmentDataUseCase
import com.weldetec.kahvefali.domain.reading.live.LiveReadingData
import com.weldetec.kahvefali.domain.user.IysUpdateRequest
import com.weldetec.kahvefali.domain.user.IysUseCase
import com.weldetec.kahvefali.model.Language
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.successOr
import com.weldetec.kahvefali.model.api.GetReadersResponse
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.reader.Filter
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reader.SortingType
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.util.TimeProvider
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import java.time.Duration
import java.time.ZonedDateTime
import kotlinx.coroutines.launch

class ReaderTagListViewModel(
    observeFilter: ObserveFilterUseCase,
    private val userLoggedInUseCase: UserLoggedInUseCase,
    private val resetFilterUseCase: ResetFilterUseCase,
    private val getFilterCountUseCase: GetFilterCountUseCase,
    private val appConfigRepository: AppConfigRepository,
    private val getReadersUseCase: GetReadersUseCase,
    private val analyticsHelper: AnalyticsHelper,
    private val timeProvider: TimeProvider,
    private val getWhatsAppAppointmentDataUseCase: GetWhatsAppAppointmentDataUseCase,
    private val iysUseCase: IysUseCase,
    private val handler: RefreshScheduler
) : ViewModel() {


    /**
     * Set only by onResume and onStop. refreshRunnable reads it to decide between reloading now
     * and deferring to the next resume.
     */
    var isVisible = false
        private set
    /**
     * Starts true, so the first onResume always loads. loadReaders clears it, and refreshRunnable
     * sets it again when it fires while the screen is hidden.
     */
    private var needsLoad = true
    /**
     * Both values come from the last successful load and are read by onResume to decide on an
     * early refresh.
     */
    private var expiryTime: ZonedDateTime? = null
    private var refreshBeforeExpirySeconds: Int? = null
    private var selectedCategory: String? = null

    /**
     * Emits the readerListTitle of the wellbeing feed category, or null when the config has no
     * categories or no wellbeing entry.
     */
    val title = liveData {
        emit(appConfigRepository.feedCategories?.firstOrNull { it.key == FeedCategory.FeedCategoryKey.WELLBEING }?.readerListTitle)
    }
    val filterLive = observeFilter.observe(FeedCategory.FeedCategoryKey.WELLBEING)
    val wellbeingTags = appConfigRepository.wellbeingTags.orEmpty()
    val languages = appConfigRepository.languages.orEmpty()
    val maxCreditLimit = appConfigRepository.filterData?.maxCreditLive
    /**
     * A null lower bound reads as 0. A null upper bound means open-ended, which maxCreditText
     * shows as the limit with a plus sign.
     */
    val minCreditLive = filterLive.map { it?.minCreditLive ?: 0 }
    val maxCreditLive = filterLive.map { it?.maxCreditLive }
    val minCreditText = minCreditLive.map { it.toString() }
    val maxCreditText = maxCreditLive.map { it?.toString() ?: "$maxCreditLimit+" }
    val creditStep = appConfigRepository.filterData?.creditStep ?: 5
    /**
     * Each filter emission starts a new liveData block and drops the previous one. The count is
     * emitted only when getData returns a non-null value, so a failed call leaves the last count
     * in place.
     */
    val filterCount = filterLive.switchMap {
        liveData {
            val filterCount = getFilterCountUseCase.execute(ReadingType.ReadingTypeKey.WELLBEING).getData()
            filterCount?.let { emit(filterCount) }
        }
    }

    // Command-based events
    private val readersSource = MediatorLiveData<GetReadersResponse?>()
    val readers: LiveData<GetReadersResponse?> = readersSource

    private val creditClickEvent = MutableLiveData<Event<Unit>>()
    val creditClick: LiveData<Event<Unit>> = creditClickEvent

    private val sortingClickEvent = MutableLiveData<Event<Unit>>()
    val sortingClick: LiveData<Event<Unit>> = sortingClickEvent

    private val readerSelectedEvent = MutableLiveData<Event<Reader>>()
    val readerSelected: LiveData<Event<Reader>> = readerSelectedEvent

    private val resetEvent = MutableLiveData<Event<Unit>>()
    val reset: LiveData<Event<Unit>> = resetEvent

    private val loginRequiredEvent = MutableLiveData<Event<Unit>>()
    val loginRequired: LiveData<Event<Unit>> = loginRequiredEvent

    private val liveChatStartEvent = MutableLiveData<Event<Reader>>()
    val liveChatStart: LiveData<Event<Reader>> = liveChatStartEvent

    private val tagClickEvent = MutableLiveData<Event<Int>>()
    val tagClick: LiveData<Event<Int>> = tagClickEvent

    private val permissionEvent = MutableLiveData<Event<Boolean>>()
    val permission: LiveData<Event<Boolean>> = permissionEvent

    private val messageEvent = MutableLiveData<Event<Int>>()
    val message: LiveData<Event<Int>> = messageEvent

    private val loadingEvent = MutableLiveData<Event<Boolean>>()
    val loading: LiveData<Event<Boolean>> = loadingEvent

    private val appointmentDataEvent = MutableLiveData<Event<LiveReadingData>>()
    val appointmentData: MutableLiveData<Event<LiveReadingData>> = appointmentDataEvent


    /**
     * Only a filter that is still absent when the coroutine runs gets reset. Unlike onResetClick,
     * this reset leaves sorting untouched.
     */
    init {
        viewModelScope.launch {
            filterLive.value ?: run {
                resetFilterUseCase.execute(
                    FeedFilter(
                        key = FeedCategory.FeedCategoryKey.WELLBEING,
                        resetOnlyOnline = true,
                        resetOnlyDiscounted = true,
                        resetLanguages = true,
                        resetMethodsAndLive = true,
                        resetCredit = true
                    )
                )
            }
        }
    }

    /**
     * Emits only when the given category equals the currently selected one, including the case
     * where both are null. Calls for other categories are ignored.
     */
    fun updateTagPermission(category: String?, isOpen: Boolean) {
        when (selectedCategory) {
            category -> permissionEvent.value = Event(isOpen)
        }

    }


    fun trackScreen() {
        // With no selected category the screen is tracked under "All".
        analyticsHelper.trackScreen("Reader List - ${selectedCategory ?: "All"}")
    }

    fun updateWhatsappPermission() {
        viewModelScope.launch {
            iysUseCase.execute(IysUpdateRequest(null, null, isWhatsapp = true))
        }
    }

    /**
     * needsLoad is cleared before the request, so an onResume that arrives during the request does
     * not start a second load.
     */
    fun loadReaders() {
        loadingEvent.value = Event(true)
        needsLoad = false

        viewModelScope.launch {
            when (val result = getReadersUseCase.execute(ReadingType.ReadingTypeKey.WELLBEING)) {
                is Result.Success -> {
                    // These values are posted from the coroutine, while expiryTime is set
                    // directly. The refresh is scheduled from these fresh values.
                    readersSource.postValue(result.data)
                    expiryTime = result.data.expiryTime
                    refreshBeforeExpirySeconds = result.data.refreshBeforeExpirySeconds
                    expiryTime?.let {
                        // This value is in milliseconds, the unit postDelayed
                        // expects. An expiry 90 s away gives 90000. A past expiry schedules no
                        // refresh.
                        val millisToExpiry = Duration.between(timeProvider.now(), it).toMillis()
                        if (millisToExpiry >= 0L) {
                            handler.postDelayed(refreshRunnable, millisToExpiry)
                        }
                    }
                }

                else -> {
                    // On failure the list is cleared to null and a server-error message event is
                    // raised. No refresh is scheduled, so onResume only reloads if needsLoad was
                    // set again.
                    readersSource.postValue(null)
                    messageEvent.postValue(Event(R.string.warning_server_error))
                }
            }
        }
    }

    /**
     * Fires at the expiry time. While visible it reloads at once, which schedules the next
     * refresh. While hidden it only marks needsLoad, so the load waits for the next onResume.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            if (isVisible) {
                loadReaders()
            } else {
                needsLoad = true
            }
            // Asks the scheduler to drop any still-queued posts of this same runnable.
            handler.removeCallbacks(this)
        }
    }

    fun onCreditClick() {
        analyticsHelper.trackEvent("Credit", "Readers", "Clicked")
        creditClickEvent.value = Event(Unit)
    }

    /**
     * This sends the reader id through tagClick. The full reader goes through readerSelected in
     * onReaderSelected.
     */
    fun onReaderSelect(reader: Reader) {
        tagClickEvent.value = Event(reader.id)
    }

    fun onLiveChatClick() {
        loginRequiredEvent.value = Event(Unit)
    }

    /**
     * Edits a mutable copy of the current language set. Removal matches by language code rather
     * than object equality. Nothing happens when the filter or its language set is null.
     */
    fun onLanguageToggled(language: Language, isToggle: Boolean) {
        filterLive.value?.languages?.toMutableSet()?.let {
            if (isToggle) {
                it.add(language)
            } else {
                it.removeAll { item -> item.code == language.code }
            }

            filterLive.value =
                filterLive.value?.copy(languages = it)
            trackFilter()
        }
    }

    fun onLiveClicked(reader: Reader) {
        // Appointment-capable readers need a logged-in user to fetch WhatsApp data. Logged-out
        // users get the login-required event instead.
        if (reader.isAppointmentAvailable == true) {
            viewModelScope.launch {
                if (userLoggedInUseCase.execute(Unit).successOr(false)) {
                    val data = getWhatsAppAppointmentDataUseCase.execute(Unit).getData()
                    data?.let {
                        appointmentDataEvent.postValue(Event(it))
                    }
                } else {
                    loginRequiredEvent.postValue(Event(Unit))
                }
            }
        } else {
            // Readers without appointments open live chat directly, with no login check here.
            analyticsHelper.trackCustomEvent("wwbxen")
            analyticsHelper.trackClick("LiveChatStart_Listing")
            liveChatStartEvent.value = Event(reader)
        }
    }

    /**
     * A missing flag counts as false, so the first toggle sets it to true. With no current filter
     * the copy is null and filterLive becomes null.
     */
    fun onOnlyDiscountedToggled() {
        val isDiscounted = filterLive.value?.onlyDiscounted ?: false
        filterLive.value = filterLive.value?.copy(onlyDiscounted = !isDiscounted)
    }

    fun onOnlineToggled() {
        val isOnline = filterLive.value?.onlyOnline ?: false
        filterLive.value = filterLive.value?.copy(onlyOnline = !isOnline)
        trackFilter()
    }

    /**
     * The slider ends map to null meaning no bound. With a limit of 100, the range 0..100 stores
     * both as null, and the texts show "0" and "100+". The range 20..60 stores 20 and 60.
     */
    fun onCreditRangeChanged(minValue: Int, maxValue: Int) {
        val min = minValue.takeUnless { it == 0 }
        val max = maxValue.takeUnless { it == maxCreditLimit }
        filterLive.postValue(filterLive.value?.copy(minCreditLive = min, maxCreditLive = max))
    }

    fun onReaderSelected(reader: Reader) {
        readerSelectedEvent.value = Event(reader)
    }

    /**
     * A full reset, including sorting. trackFilter runs right away, before the launched reset has
     * finished, so it may report the filter as it was before the reset.
     */
    fun onResetClick() {
        val resetParams = FeedFilter(
            key = FeedCategory.FeedCategoryKey.WELLBEING,
            resetOnlyOnline = true,
            resetOnlyDiscounted = true,
            resetSorting = true,
            resetLanguages = true,
            resetMethodsAndLive = true,
            resetCredit = true
        )

        viewModelScope.launch {
            resetFilterUseCase.execute(resetParams)
        }

        analyticsHelper.trackEvent("Clear", "Readers", "Clicked")
        trackFilter()
    }

    /**
     * Clears only the credit range and leaves the other filter fields as they are.
     */
    fun onResetCreditClick() {
        viewModelScope.launch {
            resetFilterUseCase.execute(
                FeedFilter(
                    key = FeedCategory.FeedCategoryKey.WELLBEING,
                    resetCredit = true
                )
            )
        }
    }

    fun onResetLanguagesClick() {
        viewModelScope.launch {
            resetFilterUseCase.execute(
                FeedFilter(
                    FeedCategory.FeedCategoryKey.WELLBEING,
                    resetLanguages = true
                )
            )
        }
        trackFilter()
    }

    fun onResetSortingClick() {
        viewModelScope.launch {
            resetFilterUseCase.execute(
                FeedFilter(
                    FeedCategory.FeedCategoryKey.WELLBEING,
                    resetSorting = true
                )
            )
        }
        trackFilter()
    }

    fun onSortingClick() {
        sortingClickEvent.value = Event(Unit)
    }

    /**
     * Any id other than the three sorting items stores a null sorting type.
     */
    fun onSortingSelected(id: Int) {
        val type = when (id) {
            R.id.sorting_credit_ascending -> SortingType.CREDIT_ASCENDING
            R.id.sorting_credit_descending -> SortingType.CREDIT_DESCENDING
            R.id.sorting_rating -> SortingType.RATING
            else -> null
        }
        filterLive.value = filterLive.value?.copy(sortingType = type)
        trackFilter()
    }

    fun onStop() {
        isVisible = false
    }

    /**
     * Outside the first load, this reloads once the time left before expiry drops below the
     * refresh margin. With expiry 20 s away and a margin of 30 s, 20000 < 30000 triggers a load.
     * With no margin, only a past expiry (negative millis) reloads.
     */
    fun onResume() {
        isVisible = true

        if (needsLoad) {
            loadReaders()
        } else {
            expiryTime?.let {
                val millisToExpiry = Duration.between(timeProvider.now(), it).toMillis()
                if (millisToExpiry < refreshBeforeExpirySeconds?.times(1000L) ?: 0L) {
                    loadReaders()
                }
            }
        }
    }

    /**
     * Repeating the same category is a no-op. Otherwise the screen is re-tracked, and the current
     * filter is written back unchanged so every observer of filterLive emits again.
     */
    fun setSelectedCategory(selectedCategory: String?) {
        if (this.selectedCategory == selectedCategory) {
            return
        }
        this.selectedCategory = selectedCategory
        trackScreen()
        filterLive.value = filterLive.value
    }

     /**
      * Maps each tag key to its configured display value in the same order. Unknown keys become
      * null entries, and a null input list returns null.
      */
     fun mapTagValues(readerTags: List<String>?): List<String?>? {
        return readerTags?.map { readerTag -> appConfigRepository.tags?.firstOrNull { it.key == readerTag }?.value }
    }

    /**
     * Sends analytics only when a filter value is present.
     */
    private fun trackFilter() {
        filterLive.value?.let {
            analyticsHelper.trackFilter(it)
        }
    }

}
