/*
 * Backs a reader list screen. It resolves a feed category from a reading type, binds to a stored
 * filter for that category, loads readers, and turns filter edits and reader taps into LiveData
 * updates and one-shot Event values for the UI. setReadingType must run first, because it sets the
 * category and calls initializeFilter, and every reset method returns early while the category is
 * null. The filter LiveData is the shared state: the toggle and setter methods copy its value and
 * write it back, and creditCountLive listens to it to refresh the reader count and the min/max
 * credit values. readingTypeKey, set by loadReaders, decides whether the live or the regular
 * credit fields and limits apply. navigateReading runs a chain of checks and emits at most one of
 * several events per tap.
 */
package com.weldetec.kahvefali.ui.reader.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.feed.FindCategoryByReadingTypeUseCase
import com.weldetec.kahvefali.domain.prefs.GetUserUseCase
import com.weldetec.kahvefali.domain.prefs.ObserveFilterUseCase
import com.weldetec.kahvefali.domain.prefs.UserLoggedInUseCase
import com.weldetec.kahvefali.domain.reader.FavoriteReaderRequest
import com.weldetec.kahvefali.domain.reader.FavoriteReaderUseCase
import com.weldetec.kahvefali.domain.reader.FeedFilter
import com.weldetec.kahvefali.domain.reader.GetFilterCountUseCase
import com.weldetec.kahvefali.domain.reader.GetReadersUseCase
import com.weldetec.kahvefali.domain.reader.ResetFilterUseCase
import com.weldetec.kahvefali.domain.reading.live.CheckSupportUseCase
import com.weldetec.kahvefali.domain.reading.live.GetWhatsAppAppointmentDataUseCase
import com.weldetec.kahvefali.domain.reading.live.LiveReadingData
import com.weldetec.kahvefali.domain.user.GetReaderFavoriteUseCase
import com.weldetec.kahvefali.domain.user.GetTotalCreditUseCase
import com.weldetec.kahvefali.domain.user.IysUpdateRequest
import com.weldetec.kahvefali.domain.user.IysUseCase
import com.weldetec.kahvefali.model.Language
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.GetReadersResponse
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.reader.Filter
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reader.ReaderStatusType
import com.weldetec.kahvefali.model.reader.SortingType
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.successOr
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.util.isLiveReading
import kotlinx.coroutines.launch

class ReaderListViewModel(
    private val observeFilter: ObserveFilterUseCase,
    private val userLoggedInUseCase: UserLoggedInUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val resetFilterUseCase: ResetFilterUseCase,
    private val getFilterCountUseCase: GetFilterCountUseCase,
    private val getReaderFavoriteUseCase: GetReaderFavoriteUseCase,
    private val favoriteReaderUseCase: FavoriteReaderUseCase,
    private val appConfigRepository: AppConfigRepository,
    private val getReadersUseCase: GetReadersUseCase,
    private val findCategoryByReadingTypeUseCase: FindCategoryByReadingTypeUseCase,
    private val checkSupportUseCase: CheckSupportUseCase,
    private val getTotalCreditUseCase: GetTotalCreditUseCase,
    private val getWhatsAppAppointmentDataUseCase: GetWhatsAppAppointmentDataUseCase,
    private val iysUseCase: IysUseCase,
    private val analyticsHelper: AnalyticsHelper
) : ViewModel() {

    private val _category = MutableLiveData<FeedCategory?>()
    val category: LiveData<FeedCategory?> = _category

    /**
     * Read once when the view model is built, and a null list becomes an empty one.
     */
    private val _languages = appConfigRepository.languages ?: emptyList()

    val languages get() = _languages

    /**
     * Upper credit bound from the filter for the current reading type. Null means no upper bound
     * is set, and updateCreditRange stores null when the chosen max equals maxCredit.
     */
    val maxCreditLive: MutableLiveData<Int?> = MutableLiveData()
    /**
     * A null value falls back to the configured limit with a plus sign, e.g. maxCredit 100 shows
     * "100+".
     */
    val maxCreditLabelLive = maxCreditLive.map { it?.toString() ?: "${maxCredit}+" }

    /**
     * Set from the filter in the creditCountLive source, with 0 when the filter has no minimum.
     */
    val minCreditLive = MutableLiveData<Int?>()
    val minCreditLabel = minCreditLive.map { it.toString() }

    /**
     * A var because initializeFilter replaces it with the LiveData returned by observeFilter. The
     * filter getter reads this field on each access, so callers get whichever instance is current
     * at that moment.
     */
    private var _filterLive: MutableLiveData<Filter?> = MutableLiveData()
    val filter: MutableLiveData<Filter?> get() = _filterLive

    private val _favoriteStatus = MutableLiveData<Event<Boolean>>()
    val favoriteStatusLive: LiveData<Event<Boolean>> = _favoriteStatus

    private val _onlineStatus = MutableLiveData<Boolean?>()
    val onlineStatusLive: LiveData<Boolean?> = _onlineStatus

    private val _inboxCount = MutableLiveData<Int?>()
    val inboxCountLive: LiveData<Int?> = _inboxCount

    private val _readingTypes = MutableLiveData<List<ReadingType>?>()
    val readingTypes: LiveData<List<ReadingType>?> = _readingTypes

    /**
     * Count of readers matching the filter, refreshed on each filter emission while readingTypeKey
     * is set.
     */
    val creditCountLive = MediatorLiveData<Int?>()

    /**
     * Step for the credit range control, 5 when the config has no filter data.
     */
    private val _creditStep = appConfigRepository.filterData?.creditStep ?: 5
    val creditStep get() = _creditStep

    /**
     * Holds the last loaded reader response, which is null after a failed load.
     */
    private val _readersResponseLive = MediatorLiveData<GetReadersResponse?>()
    val readersResponseLive: LiveData<GetReadersResponse?> = _readersResponseLive

    private val _creditDialogLive = MutableLiveData<Event<Unit>>()
    val creditDialogLive: LiveData<Event<Unit>> = _creditDialogLive

    private val _favoriteMessageLive = MutableLiveData<Event<Int>>()
    val favoriteMessageLive: LiveData<Event<Int>> = _favoriteMessageLive

    private val _favoriteDialogLive = MutableLiveData<Event<DialogParameters>>()
    val favoriteDialogLive: LiveData<Event<DialogParameters>> = _favoriteDialogLive

    private val _creditWarningDialogLive = MutableLiveData<Event<DialogParameters>>()
    val creditWarningDialogLive: LiveData<Event<DialogParameters>> = _creditWarningDialogLive

    private val _supportEventLive = MutableLiveData<Event<Unit>>()
    val supportEventLive: LiveData<Event<Unit>> = _supportEventLive

    private val _creditInfoEventLive = MutableLiveData<Event<Unit>>()
    val creditInfoEventLive: LiveData<Event<Unit>> = _creditInfoEventLive

    private val _loginRequiredLive = MutableLiveData<Event<Unit>>()
    val loginRequiredLive: LiveData<Event<Unit>> = _loginRequiredLive

    private val _favoriteIdLive = MutableLiveData<Event<Int>>()
    val favoriteIdLive: LiveData<Event<Int>> = _favoriteIdLive

    private val _supportReaderIdLive = MutableLiveData<Event<Int>>()
    val supportReaderIdLive: LiveData<Event<Int>> = _supportReaderIdLive

    private val _readingStartLive = MutableLiveData<Event<Reader>>()
    val readingStartLive: LiveData<Event<Reader>> = _readingStartLive

    private val _readingDataLive = MutableLiveData<Event<Reader>>()
    val readingDataLive: LiveData<Event<Reader>> = _readingDataLive

    private val _liveChatStartLive = MutableLiveData<Event<Reader>>()
    val liveChatStartLive: LiveData<Event<Reader>> = _liveChatStartLive

    private val _appointmentDataLive = MutableLiveData<Event<LiveReadingData>>()
    val appointmentDataLive: MutableLiveData<Event<LiveReadingData>> = _appointmentDataLive

    /**
     * Upper end of the credit range for the current reading type, taken from config. Live reading
     * types use maxCreditLive and others use maxCredit, and the readingTypeKey setter updates it.
     */
    var maxCredit: Int? = null
        private set

    var readingTypeKey: ReadingType.ReadingTypeKey? = null
        set(value) {
            // The same key again is ignored, so repeated loadReaders calls neither log the screen
            // twice nor re-emit the filter.
            if (field == value) {
                return
            }

            field = value
            logReaderListScreen()
            // Re-posts the current filter unchanged so the creditCountLive source runs again and
            // recomputes count, min and max for the new key. postValue delivers on a later
            // main-thread pass, so maxCredit below is already updated by then, and a null filter
            // posts nothing.
            _filterLive.value?.let(_filterLive::postValue)

            maxCredit = if (field?.isLiveReading() == true) {
                appConfigRepository.filterData?.maxCreditLive
            } else {
                appConfigRepository.filterData?.maxCredit
            }
        }

    private var readerId: Int? = null

    // [START] Listener Section

    private fun initializeFilter(key: FeedCategory.FeedCategoryKey) {
        // Swaps in the stored filter for this category. This must happen before addSource below,
        // which reads filter.
        _filterLive = observeFilter(key)
        viewModelScope.launch {

            // A category with no stored filter value gets defaults. Every section except sorting
            // is reset here, while onResetClick also resets sorting.
            if (filter.value == null) {
                val feedFilter = FeedFilter(
                    category = key,
                    readingMethods = true,
                    languages = true,
                    liveAvailable = true,
                    onlyOnline = true,
                    discountedService = true,
                    credit = true
                )
                resetFilterUseCase(feedFilter)
            }
        }
        // Runs on every filter emission. The count is fetched in a coroutine, while min and max
        // are set at once.
        creditCountLive.addSource(filter) { filter ->
            viewModelScope.launch {
                // Without a reading type, no count request is made and the previous count stays.
                val key = readingTypeKey ?: return@launch
                creditCountLive.value = getFilterCountUseCase(key).getData()
            }

            // Live reading types read the live bounds and others the regular ones, and with no key
            // the regular minimum is used. A missing minimum becomes 0, e.g. minCreditLive null
            // under a live key gives 0.
            minCreditLive.value = readingTypeKey?.let {
                if (it.isLiveReading()) {
                    filter?.minCreditLive ?: 0
                } else {
                    filter?.minCredit ?: 0
                }
            } ?: filter?.minCredit ?: 0
            // The max stays null when unset, and maxCreditLabelLive turns that into the configured
            // limit.
            maxCreditLive.value = if (readingTypeKey?.isLiveReading() == true) {
                filter?.maxCreditLive
            } else {
                filter?.maxCredit
            }
        }
    }

    fun loadReaders(readingTypeKey: ReadingType.ReadingTypeKey) {
        // Assigning the property runs its setter, which logs the screen and refreshes the credit
        // bounds before the readers request starts.
        this.readingTypeKey = readingTypeKey
        viewModelScope.launch {
            val result = getReadersUseCase(readingTypeKey)
            // Any non-success result clears the list and shows the server error through the
            // favorite message channel.
            if (result is Result.Success) {
                _readersResponseLive.value = result.data
            } else {
                _readersResponseLive.value = null
                _favoriteMessageLive.value = Event(R.string.warning_server_error)
            }
        }
    }

    fun onCreditClick() {
        analyticsHelper.logUserAction("Credit", "Readers", "Clicked")

        _creditDialogLive.postValue(Event(Unit))
    }

    fun onAppointmentClick() {
        _supportEventLive.postValue(Event(Unit))
    }

    fun toggleLanguage(language: Language, toggle: Boolean) {
        // Does nothing until a filter exists. Removal matches by language code, so any entry with
        // the same code is dropped even if other fields differ.
        val set = _filterLive.value?.languages?.toMutableSet() ?: return
        if (toggle) {
            set.add(language)
        } else {
            set.removeAll { it.code == language.code }
        }
        // Stores a copy so observers receive a new Filter value.
        _filterLive.value = _filterLive.value?.copy(languages = set)

        saveFilterAnalytics()
    }

    fun onReaderClick(reader: Reader) {
        navigateReading(reader, isFavorite = false)
    }

    fun onFavoriteClick(reader: Reader) {
        navigateReading(reader, isFavorite = true)
    }

    fun toggleReadingMethod(method: ReadingMethod, toggle: Boolean) {
        // Turning ALL on replaces the selection with the three concrete methods. Turning ALL off
        // falls through to the set logic below.
        val methods = if (method == ReadingMethod.ALL && toggle) {
            setOf(ReadingMethod.TEXT, ReadingMethod.AUDIO, ReadingMethod.PHONE)
        } else {
            val set = _filterLive.value?.readingMethods?.toMutableSet() ?: return
            // A full selection is cleared first, so toggling then picks a single method
            if (set.size == ResetFilterUseCase.allReadingMethods.size - 1) {
                set.clear()
            }

            if (toggle) {
                set.add(method)
            } else {
                set.remove(method)
            }

            // An empty result, or one that reaches the full count, stores the three concrete
            // methods. For example, unticking the only selected method goes back to all three.
            if (set.isEmpty() || set.size == ResetFilterUseCase.allReadingMethods.size - 1) {
                setOf(ReadingMethod.TEXT, ReadingMethod.AUDIO, ReadingMethod.PHONE)
            } else {
                set
            }
        }
        _filterLive.value =
            _filterLive.value?.copy(
                readingMethods = methods,
            )
        saveFilterAnalytics()
    }

    fun onNavigateSupport() {
        viewModelScope.launch {
            // Only a logged-in user reaches support, and only after checkSupport has stored a
            // reader id; with no id, nothing is emitted.
            if (userLoggedInUseCase(Unit).successOr(false)) {
                readerId?.let {
                    _supportReaderIdLive.postValue(Event(it))
                }
            } else {
                _loginRequiredLive.value = Event(Unit)
            }
        }
    }

    fun onSupportUpdated(readerId: Int) {
        // Updates for other readers are ignored, and a match re-fetches online status, inbox count
        // and reader id.
        if (this.readerId == readerId) {
            checkSupport()
        }
    }

    fun toggleDiscountedOnly() {
        val isEnabled = filter.value?.onlyDiscounted ?: false
        // Writes through postValue, so the flipped flag lands on a later main-thread pass, and no
        // filter analytics are logged here.
        filter.postValue(
            filter.value?.copy(
                onlyDiscounted = !isEnabled
            )
        )
    }

    fun toggleLiveOnly() {
        // An absent flag counts as off, so the first toggle turns it on, and a null filter stays
        // null.
        val isEnabled = filter.value?.onlyLive ?: false

        filter.value =
            filter.value?.copy(
                onlyLive = !isEnabled
            )

        saveFilterAnalytics()
    }

    fun toggleOnlineOnly() {
        val isEnabled = filter.value?.onlyOnline ?: false

        filter.value =
            filter.value?.copy(
                onlyOnline = !isEnabled
            )
        saveFilterAnalytics()
    }

    fun updateCreditRange(min: Int, max: Int) {
        // A minimum of 0 and a maximum equal to maxCredit are stored as null, which leaves that
        // end open. With maxCredit 100, a range of 0..100 clears both bounds, while 10..60 stores
        // 10 and 60.
        val enableMin = if (min == 0) {
            null
        } else {
            min
        }

        val enableMax = if (max == maxCredit) {
            null
        } else {
            max
        }

        // Live reading types write the live fields, and other or missing keys write the regular
        // ones. No filter analytics are logged for range changes.
        val newFilter = readingTypeKey?.let {
            if (it.isLiveReading()) {
                filter.value?.copy(
                    minCreditLive = enableMin,
                    maxCreditLive = enableMax
                )
            } else {
                filter.value?.copy(
                    minCredit = enableMin,
                    maxCredit = enableMax
                )
            }
        } ?: filter.value?.copy(
            minCredit = enableMin,
            maxCredit = enableMax
        )

        filter.value = newFilter
    }

    fun onReadingRequested(reader: Reader) {
        _readingDataLive.postValue(Event(reader))
    }

    // [END] Listener Section


    // [START] Filter Section

    fun onResetClick() {
        // Needs the category from setReadingType, and before that the click does nothing.
        val key = category.value?.key ?: return
        viewModelScope.launch {
            // Resets every section, including sorting.
            val filter = FeedFilter(
                category = key,
                readingMethods = true,
                languages = true,
                sorting = true,
                liveAvailable = true,
                onlyOnline = true,
                discountedService = true,
                credit = true
            )
            resetFilterUseCase(filter)
        }
        // Both analytics calls run at once and do not wait for the reset coroutine started above.
        analyticsHelper.logUserAction("Clear", "Readers", "Clicked")
        saveFilterAnalytics()
    }

    fun onResetCreditClick() {
        // Resets only the credit bounds, and no filter analytics are logged for it.
        val key = category.value?.key ?: return
        viewModelScope.launch {
            val filter = FeedFilter(
                category = key,
                credit = true
            )
            resetFilterUseCase(filter)
        }

    }

    fun onResetLanguagesClick() {
        val key = category.value?.key ?: return
        viewModelScope.launch {
            val filter = FeedFilter(
                category = key,
                languages = true
            )
            resetFilterUseCase(filter)
        }
        saveFilterAnalytics()
    }

    fun onResetReadingMethodsClick() {
        val key = category.value?.key ?: return
        viewModelScope.launch {
            val filter = FeedFilter(
                category = key,
                readingMethods = true
            )
            resetFilterUseCase(filter)
        }
        saveFilterAnalytics()
    }

    fun onResetSortingClick() {
        val key = category.value?.key ?: return
        viewModelScope.launch {
            val filter = FeedFilter(
                category = key,
                sorting = true
            )
            resetFilterUseCase(filter)
        }
        saveFilterAnalytics()
    }

    // [END] Filter Section


    // [START] Core Section

    fun checkSupport() {
        viewModelScope.launch {
            // A failed or empty check marks the reader offline and clears the inbox count and
            // reader id, after which onNavigateSupport emits nothing.
            val result = checkSupportUseCase(Unit).getData()
            _onlineStatus.value = result?.status == ReaderStatusType.ONLINE
            _inboxCount.value = result?.inboxCount
            readerId = result?.readerId
        }
    }

    fun onCreditInfoClick() {
        _creditInfoEventLive.postValue(Event(Unit))
    }

    fun setSortingType(sortedId: Int) {
        // Ids from the sorting menu map to sorting types, and any other id clears the sorting.
        val sortingType = when (sortedId) {
            R.id.sorting_credit_ascending -> SortingType.CREDIT_ASCENDING
            R.id.sorting_credit_descending -> SortingType.CREDIT_DESCENDING
            R.id.sorting_rating -> SortingType.RATING
            else -> null
        }
        _filterLive.value = _filterLive.value?.copy(sortingType = sortingType)
        saveFilterAnalytics()
    }

    fun setReadingType(readingTypeKey: ReadingType.ReadingTypeKey) {
        // Only the first call that finds no category goes on, so once a category is set, later
        // calls do nothing.
        if (category.value != null) {
            return
        }
        viewModelScope.launch {
            // An unresolved category stops here, leaving the filter and reading types unset.
            val category = findCategoryByReadingTypeUseCase(readingTypeKey).getData() ?: return@launch
            _category.value = category
            // The category is set before the filter, so the reset methods, which read the category
            // key, work once the filter exists.
            initializeFilter(category.key)

            // Only fortune and astro categories get a type list, with null entries dropped, and
            // other categories leave readingTypes unchanged.
            val readingTypes = when (category.key) {
                FeedCategory.FeedCategoryKey.FORTUNE -> appConfigRepository.fortuneTypes?.filterNotNull()
                FeedCategory.FeedCategoryKey.ASTRO -> appConfigRepository.astroTypes?.filterNotNull()
                else -> null
            }
            readingTypes?.let {
                _readingTypes.value = it
            }
        }
    }

    fun onFavoriteUpdated(readingTypeKey: ReadingType.ReadingTypeKey, isFavorite: Boolean) {
        // Ignores updates for other reading types.
        if (this.readingTypeKey == readingTypeKey) {
            _favoriteStatus.postValue(Event(isFavorite))
        }
    }

    fun logReaderListScreen() {
        // Nothing is logged until a reading type is known.
        val readingTypeKey = readingTypeKey ?: return
        analyticsHelper.logScreen("Reader List - ${ReadingType.ReadingTypeKey.getServerName(readingTypeKey)}")
    }

    // [END] Core Section

    fun updateWhatsappPermission() {
        viewModelScope.launch {
            // Sends an update with only its third value set to true and the first two null, and
            // the result is not checked.
            iysUseCase(IysUpdateRequest(null, null, true))
        }
    }

    //Private functions
    @Suppress("ReturnCount")
    private fun navigateReading(reader: Reader, isFavorite: Boolean) {
        // Each check below ends the coroutine when it matches, so one tap emits at most one event.
        viewModelScope.launch {
            // A favorite tap on a reader with a chat room status hands off the reader id instead
            // of starting a reading.
            if (isFavorite && reader.chatRoomStatus != null) {
                _favoriteIdLive.value = Event(reader.id)
                return@launch
            }
            // With no appointment available, favorite taps and readers without formFortune go to
            // live chat before any login check. A guest tapping such a reader still gets
            // liveChatStart. A null appointment flag does not match here.
            if ((isFavorite || !reader.formFortune) && reader.isAppointmentAvailable == false) {
                analyticsHelper.trackEvent("wwbxen")
                reader.readingType?.let { analyticsHelper.logReadingTypeEvent("LiveChatStart_Listing", it) }
                _liveChatStartLive.value = Event(reader)
                return@launch
            }

            // Guests who reach this point get a login prompt and nothing more.
            if (!userLoggedInUseCase(Unit).successOr(false)) {
                analyticsHelper.trackEvent("qpouqh")

                analyticsHelper.logEvent("ReadingClicked_ListingGuest")
                _loginRequiredLive.value = Event(Unit)
                return@launch
            }

            // Only a favorite tap on a reader with an appointment available takes the else branch.
            // Every other tap checks whether an offline reader is already a favorite and stops
            // with a message if so.
            if (!isFavorite || reader.isAppointmentAvailable != true) {
                if (reader.status != ReaderStatusType.ONLINE) {
                    if (getReaderFavoriteUseCase(reader.id).getData() == true) {
                        _favoriteMessageLive.value = Event(R.string.favorite_already_message)
                        return@launch
                    }
                }
            } else {
                // If no appointment data comes back, nothing is emitted.
                getWhatsAppAppointmentDataUseCase(Unit).getData()?.let {
                    _appointmentDataLive.value = Event(it)
                }
                return@launch
            }

            // Offline readers get a dialog offering to add them as favorites instead of a reading.
            if (reader.status != ReaderStatusType.ONLINE) {
                _favoriteDialogLive.value = Event(
                    DialogParameters(
                        titleRes = R.string.favorite_dialog_title,
                        messageRes = R.string.favorite_dialog_message,
                        positiveButtonRes = R.string.favorite_dialog_positive_button,
                        negativeButtonRes = R.string.favorite_dialog_negative_button,
                        onPositiveClick = {
                            viewModelScope.launch {
                                // The key is read when the button is pressed, not when the dialog
                                // is built. The done message shows once the request succeeds, the
                                // server error message otherwise.
                                val key = readingTypeKey ?: return@launch
                                val request = FavoriteReaderRequest(
                                    readerId = reader.id,
                                    isFavorite = true,
                                    readingType = key
                                )
                                val done = favoriteReaderUseCase(request) is Result.Success
                                _favoriteMessageLive.value = Event(if (done) R.string.favorite_done_message else R.string.warning_server_error)
                            }
                        }
                    )
                )
                return@launch
            }
            // Missing user data counts as 0 credit.
            val credit = getUserUseCase(Unit).getData()?.credit ?: 0
            // Example with a reader costing 30: user credit 40 starts at once. User credit 20 with
            // a total of 50 still starts, and a total of 25 opens the buy-credit warning.
            if (credit >= reader.credit) {
                postReadingStart(reader)
            } else {
                // Fetched only when the stored credit falls short, and a failed fetch counts as 0,
                // which leads to the warning.
                val totalCredit = getTotalCreditUseCase(Unit).getData() ?: 0
                if (totalCredit < reader.credit) {
                    _creditWarningDialogLive.value = Event(
                        DialogParameters(
                            messageRes = R.string.warning_credit,
                            positiveButtonRes = R.string.button_buy_now,
                            negativeButtonRes = R.string.button_dismiss,
                            onPositiveClick = {
                                _creditDialogLive.value = Event(Unit)
                            }
                        )
                    )
                } else {
                    analyticsHelper.trackEvent("UpdateUserCreditAfterInsufficientCredit")
                    postReadingStart(reader)
                }
            }
        }
    }

    /**
     * Logs nothing while the filter is null.
     */
    private fun saveFilterAnalytics() {
        _filterLive.value?.let { analyticsHelper.logFilter(it) }
    }

    /**
     * Shared end of both credit paths in navigateReading that start a reading.
     */
    private fun postReadingStart(reader: Reader) {
        analyticsHelper.trackEvent("r93o8y")

        analyticsHelper.logEvent("ReadingStart_Listing")
        _readingStartLive.value = Event(reader)
    }
}
