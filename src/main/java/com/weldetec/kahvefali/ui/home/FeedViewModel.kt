/*
 * Drives the home feed screen by turning feed data from GetFeedUseCase into LiveData and turning
 * user taps into one-shot Event streams that the UI observes for navigation, dialogs and prompts.
 * The init block wires the feed and featured results into mediators and clears the loading flag
 * when feed results arrive. refreshFortune and refreshSection ask the use case to reload, and
 * their output comes back through those same sources. onGetReadingClicked picks one of several
 * outcomes from the reading type, login state and credit balance, and each outcome is posted as a
 * separate Event.
 */
package com.weldetec.kahvefali.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.domain.feed.FeedRequest
import com.weldetec.kahvefali.domain.feed.GetFeedUseCase
import com.weldetec.kahvefali.domain.prefs.ObserveUserUseCase
import com.weldetec.kahvefali.domain.prefs.UserLoggedInUseCase
import com.weldetec.kahvefali.domain.user.GetTotalCreditUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.successOr
import com.weldetec.kahvefali.model.api.FeedSection
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reader.ReaderStatusType
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailParams
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import kotlinx.coroutines.launch
import timber.log.Timber

open class FeedViewModel(
    observeUserUseCase: ObserveUserUseCase,
    private val getFeedUseCase: GetFeedUseCase,
    private val userLoggedInUseCase: UserLoggedInUseCase,
    private val analyticsHelper: AnalyticsHelper,
    private val getTotalCreditUseCase: GetTotalCreditUseCase
) : ViewModel() {

    /**
     * Created once per model; the mediators in init observe this LiveData, so calls to
     * getFeedUseCase.load surface here rather than as return values.
     */
    private val feedResult = getFeedUseCase.feedResult()
    /**
     * Read only through .value during credit checks and never observed, so it reflects whatever
     * value the source last held, or null.
     */
    private val currentUser = observeUserUseCase()
    private val _readerRequest =
        MutableLiveData<Event<Reader>>()
    val readerRequests: LiveData<Event<Reader>> = _readerRequest

    private val _readingEvent =
        MutableLiveData<Event<ReaderDetailParams>>()
    val readingEvents: LiveData<Event<ReaderDetailParams>> = _readingEvent


    private val _purchaseTrigger: MutableLiveData<Event<Unit>> =
        MutableLiveData()
    val purchaseTriggers: LiveData<Event<Unit>> =
        _purchaseTrigger

    private val _guestPrompt: MutableLiveData<Event<Unit>> =
        MutableLiveData()
    val guestPrompts: LiveData<Event<Unit>> =
        _guestPrompt

    private val _dialogEvent: MutableLiveData<Event<DialogParameters>> =
        MutableLiveData()
    val dialogEvents: LiveData<Event<DialogParameters>> =
        _dialogEvent

    private val _feedSections =
        MediatorLiveData<List<FeedSection<FeedSectionItem>>>()
    val feedSections: LiveData<List<FeedSection<FeedSectionItem>>> = _feedSections

    private val _featuredSections =
        MediatorLiveData<List<FeedSection<FeedSectionItem>>>()
    val featuredSections: LiveData<List<FeedSection<FeedSectionItem>>> = _featuredSections

    private val _loading =
        MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = _loading

    private val _readingType = MutableLiveData<Event<ReadingType.ReadingTypeKey>>()
    val readingTypeRequests: LiveData<Event<ReadingType.ReadingTypeKey>> = _readingType

    private val _deepLink: MutableLiveData<Event<String?>> = MutableLiveData()
    val deepLinkRequests: LiveData<Event<String?>> = _deepLink


    private val _readingClick: MutableLiveData<Event<ReaderDetailParams>> =
        MutableLiveData()
    val readingClicks: LiveData<Event<ReaderDetailParams>> =
        _readingClick

    private val _deepLinkEvent: MutableLiveData<Event<String>> =
        MutableLiveData()
    val deepLinkEvents: LiveData<Event<String>> =
        _deepLinkEvent

    private val _sectionUpdate = MutableLiveData<Event<Int>>()
    val sectionUpdates: LiveData<Event<Int>> = _sectionUpdate

    /**
     * Passed straight through from the use case with no mapping.
     */
    val bookmarkedIds: LiveData<Set<Int>> = getFeedUseCase.bookmarkedIds()

    init {
        // Any emission clears loading, including a failure, so the spinner stops even when the old
        // sections stay on screen.
        _feedSections.addSource(feedResult) { result ->
            _loading.value = false
            when (result) {
                is Result.Success -> {
                    // A Success that carries null data is ignored, keeping the previous list
                    // instead of clearing it.
                    result.data?.let { feeds ->
                        _feedSections.value = feeds
                    }
                }
                else -> {}
            }
        }

        // Unlike the main feed, featured results never touch the loading flag.
        _featuredSections.addSource(getFeedUseCase.featuredSectionsResult()) { result ->
            if (result is Result.Success) {
                result.data?.let { feeds ->
                    _featuredSections.value = feeds
                }
            }
        }
    }

    fun refreshFortune() {
        // Set synchronously here and cleared by the feedResult source in init, so this must run on
        // the main thread.
        _loading.value = true
        getFeedUseCase.load(
            FeedRequest(
                FeedCategory(
                    FeedCategory.FeedCategoryKey.FORTUNE, "", ""
                )
            )
        )
    }

    /**
     * A null link is dropped silently and produces no event.
     */
    fun postDeepLink(value: String?) {
        value?.let {
            _deepLinkEvent.value = Event(it)
        }
    }

    fun onChatRoomJoinClicked(deepLink: String) {
        analyticsHelper.trackEvent("ChatRoomJoinButton_Featured")
        // The hidden event is logged before the link is posted.
        analyticsHelper.trackHiddenEvent("rjkp8d")
        postDeepLink(deepLink)
    }

    /**
     * Runs in viewModelScope because the login and total-credit checks suspend, so results are
     * posted with postValue.
     */
    fun onGetReadingClicked(reader: Reader, readingTypeKey: ReadingType.ReadingTypeKey) {
        viewModelScope.launch {
            // Live readings skip the login and credit checks entirely and request the reader with
            // its status forced to ONLINE.
            if (readingTypeKey == ReadingType.ReadingTypeKey.LIVE) {
                analyticsHelper.trackHiddenEvent("vmxolb")
                analyticsHelper.trackEvent("ReadingStart_Feed")
                _readerRequest.postValue(
                    Event(
                        reader.copy(
                            status = ReaderStatusType.ONLINE
                        )
                    )
                )
            } else {
                val userLoggedInResult = userLoggedInUseCase(Unit)
                // A failed login check counts as logged out through successOr(false).
                if (!userLoggedInResult.successOr(false)) {
                    analyticsHelper.trackHiddenEvent("r27hzv")
                    analyticsHelper.trackEvent("ReadingClicked_FeedGuest")
                    _guestPrompt.postValue(
                        Event(Unit)
                    )
                } else if (currentUser.value?.credit ?: 0 >= reader.credit) {
                    startReading(reader.id, readingTypeKey)
                } else {
                    // Second check against a fresh total: with cost 10, a total of 12 starts the
                    // reading and a total of 8 shows the buy dialog, and a failed lookup counts as
                    // 0.
                    val totalCredit = getTotalCreditUseCase(Unit).getData() ?: 0
                    if (totalCredit < reader.credit) {
                        val dialogParams = DialogParameters(
                            messageId = R.string.warning_credit,
                            positiveButtonId = R.string.button_buy_now,
                            negativeButtonId = R.string.button_dismiss,
                            positiveCallback = {
                                _purchaseTrigger.postValue(Event(Unit))
                            }
                        )
                        // The dialog's positive button emits purchaseTriggers only when tapped;
                        // dismissing the dialog posts nothing.
                        _dialogEvent.postValue(Event(dialogParams))
                    } else {
                        // Logged when the cached credit was too low but the fresh total covers the
                        // cost.
                        analyticsHelper.trackHiddenEvent("UpdateUserCreditAfterInsufficientCredit")
                        startReading(reader.id, readingTypeKey)
                    }
                }
            }
        }
    }

    /**
     * Shared by both credit-sufficient branches so that analytics and navigation stay identical.
     */
    private fun startReading(id: Int, readingTypeKey: ReadingType.ReadingTypeKey) {
        analyticsHelper.trackHiddenEvent("ibwxaf")
        analyticsHelper.trackEvent("ReadingStart_Feed")
        _readingEvent.postValue(
            Event(
                ReaderDetailParams(id, readingTypeKey)
            )
        )
    }

    /**
     * Unlike startReading, this posts synchronously with no analytics or credit checks, so it must
     * be called on the main thread.
     */
    fun postReadingClick(id: Int, readingTypeKey: ReadingType.ReadingTypeKey) {
        _readingClick.value =
            Event(
                ReaderDetailParams(id, readingTypeKey)
            )
    }

    /**
     * Does not set the loading flag, yet a resulting feed emission will still clear it.
     */
    fun refreshSection(sectionId: Int) {
        Timber
            .d("Section updating: $sectionId")

        // Uses the same FORTUNE category as refreshFortune, narrowed by sectionId; the result
        // arrives through feedResult and replaces the whole section list.
        getFeedUseCase.load(
            FeedRequest(
                FeedCategory(
                    FeedCategory.FeedCategoryKey.FORTUNE, "", ""
                ), sectionId = sectionId
            )
        )
    }

}
