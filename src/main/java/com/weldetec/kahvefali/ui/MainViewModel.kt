/*
 * Backs the main screen by turning use-case results and user actions into LiveData that the UI
 * observes. Lasting state such as the inbox count, the unseen flags and the greeting name sits in
 * plain LiveData. One-off navigation and dialog requests are pushed as fresh Event objects through
 * private mutable holders, exposed only through read-only getters. Work that calls suspend use
 * cases runs in viewModelScope and publishes with postValue, while the trigger methods set values
 * directly and so must be called on the main thread. Construction starts a startup sequence, and
 * the UI calls refresh methods such as refreshInboxCount and refreshUser to fill in the rest.
 */
package com.weldetec.kahvefali.ui

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.Purchase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.FetchWebUrlRequest
import com.weldetec.kahvefali.domain.GetWebUrlUseCase
import com.weldetec.kahvefali.domain.feed.FindCategoryByReadingTypeUseCase
import com.weldetec.kahvefali.domain.inbox.GetInboxCountUseCase
import com.weldetec.kahvefali.domain.inbox.InboxCount
import com.weldetec.kahvefali.domain.inbox.ReadNotificationUseCase
import com.weldetec.kahvefali.domain.prefs.ChatsInboxSeenCountUseCase
import com.weldetec.kahvefali.domain.prefs.ObserveFilterUseCase
import com.weldetec.kahvefali.domain.prefs.ObserveUserUseCase
import com.weldetec.kahvefali.domain.prefs.ReadingsInboxSeenCountUseCase
import com.weldetec.kahvefali.domain.prefs.SeeChatsInboxUseCase
import com.weldetec.kahvefali.domain.prefs.SeeReadingsInboxUseCase
import com.weldetec.kahvefali.domain.shop.CheckBonusCreditsUseCase
import com.weldetec.kahvefali.domain.shop.GetStoreItemsUseCase
import com.weldetec.kahvefali.domain.shop.ResetWelcomePackUseCase
import com.weldetec.kahvefali.domain.user.ClearUserLocalDataUseCase
import com.weldetec.kahvefali.domain.user.GetUserUseCase
import com.weldetec.kahvefali.domain.user.GetVideoCampaignUseCase
import com.weldetec.kahvefali.domain.user.PurchaseVerifyAndSaveUseCase
import com.weldetec.kahvefali.domain.user.ShouldShowRateDialogUseCase
import com.weldetec.kahvefali.fcm.TokenUpdater
import com.weldetec.kahvefali.model.Language
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.reader.Filter
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.shop.StoreProduct
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.util.InitialsUtil
import com.weldetec.kahvefali.util.InsiderDataSetter
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.google.gson.Gson
import kotlinx.coroutines.launch

class MainViewModel(
    observeUserUseCase: ObserveUserUseCase,
    private val observeFilterUseCase: ObserveFilterUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val checkBonusCreditsUseCase: CheckBonusCreditsUseCase,
    private val shouldShowRateDialogUseCase: ShouldShowRateDialogUseCase,
    private val getInboxCountUseCase: GetInboxCountUseCase,
    private val seeChatsInboxUseCase: SeeChatsInboxUseCase,
    private val chatsInboxSeenCountUseCase: ChatsInboxSeenCountUseCase,
    private val readingsInboxSeenCountUseCase: ReadingsInboxSeenCountUseCase,
    private val seeReadingsInboxUseCase: SeeReadingsInboxUseCase,
    private val readNotificationUseCase: ReadNotificationUseCase,
    private val getWebUrlUseCase: GetWebUrlUseCase,
    private val findCategoryByReadingTypeUseCase: FindCategoryByReadingTypeUseCase,
    private val appConfigRepository: AppConfigRepository,
    private val insiderDataSetter: InsiderDataSetter,
    private val preferenceStorage: PreferenceStorage,
    private val getStoreItemsUseCase: GetStoreItemsUseCase,
    private val getVideoCampaignUseCase: GetVideoCampaignUseCase,
    private val resetWelcomePackIsShownUseCase: ResetWelcomePackUseCase,
    private val purchaseVerifyAndSaveUseCase: PurchaseVerifyAndSaveUseCase,
    private val clearUserLocalDataUseCase: ClearUserLocalDataUseCase,
    tokenUpdater: TokenUpdater,
    private val gson: Gson,
    private var analyticsHelper: AnalyticsHelper
) : ViewModel() {

    /**
     * The user stream comes straight from the use case, so its value can still be null until it is
     * observed or loaded; setGreetingName reads it and may see nothing.
     */
    private val _currentUser = observeUserUseCase()
    val currentUser: LiveData<User?> get() = _currentUser

    /**
     * Has no initial value, so onSeenChatsInbox and onSeenReadingsInbox fall back to 0 until the
     * first successful refreshInboxCount.
     */
    private val _inboxCount = MutableLiveData<InboxCount>()

    /**
     * Both unseen flags start false and only change after an inbox fetch succeeds, so a failed
     * fetch leaves the badges hidden.
     */
    private val _chatsUnseen = MutableLiveData(false)

    private val _readingsUnseen = MutableLiveData(false)

    private val _notificationReaderIdEvent = MutableLiveData<Event<Int>>()

    private val _rateDialogEvent = MutableLiveData<Event<Unit>>()

    private val _storeProductEvent = MutableLiveData<Event<StoreProduct>>()

    private val _searchEvent = MutableLiveData<Event<Unit>>()

    private val _openFavoriteReadersEvent = MutableLiveData<Event<Unit>>()

    private val _notificationsEvent = MutableLiveData<Event<Unit>>()

    private val _bonusEvent = MutableLiveData<Event<Unit>>()

    private val _seenChatsEvent = MutableLiveData<Event<Unit>>()

    private val _seenReadingsEvent = MutableLiveData<Event<Unit>>()

    private val _deepLinkEvent = MutableLiveData<Event<String>>()

    private val _webUrlEvent = MutableLiveData<Event<String>>()

    private val _greetingEvent = MutableLiveData<Event<String>>()

    private val _registerEvent = MutableLiveData<Event<Unit>>()

    private val _ratingEvent = MutableLiveData<Event<Unit>>()

    private val _readingTypeEvent = MutableLiveData<Event<ReadingType.ReadingTypeKey>>()

    private val _readerTitleEvent = MutableLiveData<Event<String>>()

    private val _welcomePackEvent = MutableLiveData<Event<Unit>>()

    private val _homeReselectedEvent = MutableLiveData<Event<Unit>>()

    private val _videoCampaignEvent = MutableLiveData<Event<String>>()

    private val _greetingName = MutableLiveData<String>()

    /**
     * Holds the id of the selected bottom-navigation item and starts on home; being ViewModel
     * state, it outlives configuration changes.
     */
    var selectedTab = R.id.navigation_home

    init {
        // Runs synchronously during construction, before any of the coroutine work below.
        tokenUpdater.update()

        // These steps run one after another in a single coroutine, so a slow or stalled use case
        // delays every later step, and saved-purchase verification always comes last.
        viewModelScope.launch {
            resetWelcomePackIsShownUseCase(Unit)

            setGreetingName()

            // The product is posted only when both the store result and its product field are
            // non-null; otherwise nothing is emitted.
            getStoreItemsUseCase(Unit).getData()?.let { storeProduct ->
                storeProduct.product?.let {
                    _storeProductEvent.postValue(Event(it))
                }
            }

            getVideoCampaignUseCase(Unit).getData()?.let {
                _videoCampaignEvent.postValue(Event(it))
            }

            verifySavedPurchase()
        }
    }

    /**
     * Parses the saved purchase string from preferences as JSON into a billing Purchase and passes
     * it to the verify-and-save use case; with nothing saved this returns without effect.
     */
    private suspend fun verifySavedPurchase() {
        preferenceStorage.getSavedPurchase()?.let {
            val purchase = gson.fromJson(it, Purchase::class.java)
            purchaseVerifyAndSaveUseCase(purchase)
        }
    }

    private fun setGreetingName() {
        // Takes the first element returned by getNameWords for the current user's name, using a
        // null name when no user value is present yet.
        _greetingName.value = InitialsUtil.getNameWords(_currentUser.value?.name)[0]
    }

    fun syncInsiderData() {
        insiderDataSetter.sync()
    }

    fun getHomeReselectedEventLive(): LiveData<Event<Unit>> = _homeReselectedEvent

    fun getVideoCampaignEvent(): LiveData<Event<String>> {
        return _videoCampaignEvent
    }

    /**
     * Retries setGreetingName when the earlier attempt produced a null or empty name, for example
     * because the user value had not arrived during init.
     */
    fun ensureGreetingName() {
        if (_greetingName.value.isNullOrEmpty()) {
            setGreetingName()
        }
    }

    fun navigateNotifications() {
        // The navigation event is set before the read-marking coroutine starts, so the UI can
        // navigate even if marking fails.
        _notificationsEvent.value = Event(Unit)
        viewModelScope.launch { readNotificationUseCase(Unit) }
    }

    fun openDeepLink(deepLink: String) {
        // The raw link goes onto the same stream that fetchWebUrl feeds with wrapped, encoded web
        // links, so observers of getWebUrlEventLive receive both forms.
        _webUrlEvent.value = Event(deepLink)
    }

    fun triggerRatingEvent() {
        _ratingEvent.value = Event(Unit)
    }

    fun navigateToReaderList(
        feedCategoryKey: FeedCategory.FeedCategoryKey? = null,
        readerTitle: String? = null,
        filter: Filter? = null
    ) {
        viewModelScope.launch {
            // Uses the given category if present; otherwise maps readerTitle to a reading type and
            // looks up that type's category. The whole call returns early when neither yields a
            // key, for example with no category and no title.
            val categoryKey = feedCategoryKey
                ?: (ReadingType.ReadingTypeKey.fromProductName(readerTitle ?: return@launch)
                    ?.let { findCategoryByReadingTypeUseCase(it).getData()?.key }) ?: return@launch

            // Stores the filter for the resolved category before any event is posted; passing no
            // filter writes null for that category.
            observeFilterUseCase.forCategory(categoryKey).value = filter

            // The type is derived again from readerTitle, so with an explicit category and no
            // title it is null and the branches fall back to configuration.
            val type = readerTitle?.let { ReadingType.ReadingTypeKey.fromProductName(it) }
            when (categoryKey) {
                // Example: category FORTUNE with no title posts the key of the first configured
                // fortune type; if that list is null or empty, nothing is posted.
                FeedCategory.FeedCategoryKey.FORTUNE -> {
                    (type ?: appConfigRepository.fortuneTypes?.firstOrNull()?.key)
                        ?.let { _readingTypeEvent.postValue(Event(it)) }
                }

                FeedCategory.FeedCategoryKey.WELLBEING -> {
                    // Wellbeing sends the title itself instead of a type, and an empty string when
                    // no title was given.
                    _readerTitleEvent.postValue(Event(readerTitle ?: ""))
                }

                FeedCategory.FeedCategoryKey.ASTRO -> {
                    (type ?: appConfigRepository.astroTypes?.firstOrNull()?.key)
                        ?.let { _readingTypeEvent.postValue(Event(it)) }
                }

                else -> {
                    // Do nothing
                }
            }
        }
    }

    fun getGreetingNameLive(): LiveData<String> {
        return _greetingName
    }

    fun getInboxCountLive(): LiveData<InboxCount> = _inboxCount

    fun triggerSeenChatsEvent() {
        _seenChatsEvent.value = Event(Unit)
    }

    fun triggerSeenReadingsEvent() {
        _seenReadingsEvent.value = Event(Unit)
    }

    fun triggerRegisterEvent() {
        _registerEvent.value = Event(Unit)
    }

    fun triggerSearchEvent() {
        _searchEvent.value = Event(Unit)
    }

    fun triggerHomeReselectedEvent() {
        _homeReselectedEvent.value = Event(Unit)
    }

    fun onSeenChatsInbox() {
        viewModelScope.launch {
            // Marks as seen the last chat count held in LiveData, or 0 if none yet. Because
            // refreshInboxCount uses postValue, a call made right after a refresh may still read
            // the previous count.
            seeChatsInboxUseCase(getInboxCountLive().value?.chatsCount ?: 0)
        }
    }

    fun onSeenReadingsInbox() {
        viewModelScope.launch {
            seeReadingsInboxUseCase(getInboxCountLive().value?.readingsCount ?: 0)
        }
    }

    fun refreshInboxCount(readerId: Int? = null) {
        viewModelScope.launch {
            // If the inbox count cannot be fetched, no flag changes and readerId is dropped.
            getInboxCountUseCase(Unit).getData()?.let { inboxCount ->
                _inboxCount.postValue(inboxCount)

                // A missing seen count is taken as 0, so any positive count shows as unseen.
                // Example: 5 chats against 3 seen sets the flag true, while 3 against 3 sets it
                // false.
                val chatsSeenCount = chatsInboxSeenCountUseCase(Unit).getData() ?: 0
                _chatsUnseen.postValue(inboxCount.chatsCount > chatsSeenCount)

                val readingsSeenCount = readingsInboxSeenCountUseCase(Unit).getData() ?: 0
                _readingsUnseen.postValue(inboxCount.readingsCount > readingsSeenCount)

                // This is posted only when the caller passed a reader id and the fetch succeeded.
                readerId?.let {
                    _notificationReaderIdEvent.postValue(Event(readerId))
                }
            }
        }
    }

    fun refreshUser() {
        viewModelScope.launch {
            // On failure nothing happens: neither the attributes nor the bonus check run.
            getUserUseCase(Unit).getData()?.let { user ->
                insiderDataSetter.setUserAttributes(
                    user.user.name,
                    user.user.gender,
                    user.user.birthday,
                    preferenceStorage.getCountryCode()
                )

                // The bonus check receives the freshly fetched user, and its non-null string
                // result is published as a greeting event.
                checkBonusCreditsUseCase(user).getData()?.let {
                    _greetingEvent.postValue(Event(it))
                }
            }
        }
    }

    fun triggerRateEvent() {
        _registerEvent.value = Event(Unit)
    }

    fun getBonusEventLive(): LiveData<Event<Unit>> {
        return _bonusEvent
    }

    fun trackSignedOutVisit() {
        analyticsHelper.track(-1)
    }

    fun getNotificationsEventLive(): LiveData<Event<Unit>> {
        return _notificationsEvent
    }

    fun getSeenReadingsEventLive(): LiveData<Event<Unit>> {
        return _seenReadingsEvent
    }

    fun checkRateDialog() {
        viewModelScope.launch {
            // Only an explicit true shows the dialog; a failed or null result counts as no.
            if (shouldShowRateDialogUseCase(Unit).getData() == true) {
                _rateDialogEvent.postValue(Event(Unit))
            }
        }
    }

    fun getRateDialogEventLive(): LiveData<Event<Unit>> {
        return _rateDialogEvent
    }

    fun getSeenChatsEventLive(): LiveData<Event<Unit>> {
        return _seenChatsEvent
    }

    fun getChatsUnseenLive(): LiveData<Boolean> {
        return _chatsUnseen
    }

    fun getReadingsUnseenLive(): LiveData<Boolean> {
        return _readingsUnseen
    }

    fun getGreetingEventLive(): LiveData<Event<String>> {
        return _greetingEvent
    }

    fun getRegisterEventLive(): LiveData<Event<Unit>> {
        return _registerEvent
    }

    fun getSearchEventLive(): LiveData<Event<Unit>> {
        return _searchEvent
    }

    fun getLanguagesByCode(code: String?): Set<Language> {
        // Returns a set with at most one element: the first configured language whose code equals
        // the argument. The set is empty when languages are not loaded or nothing matches; a null
        // code matches only a language whose code is null.
        return appConfigRepository.languages?.find { it.code == code }?.let {
            setOf(it)
        } ?: emptySet()
    }

    fun getStoreProductLive(): LiveData<Event<StoreProduct>> {
        return _storeProductEvent
    }

    fun getRatingEventLive(): LiveData<Event<Unit>> {
        return _ratingEvent
    }

    fun getWelcomePackEventLive(): LiveData<Event<Unit>> {
        return _welcomePackEvent
    }

    fun triggerStoreProductEvent(storeProduct: StoreProduct) {
        // Lets the UI re-emit a product on the same stream that init fills from the store use
        // case.
        _storeProductEvent.value = Event(storeProduct)
    }

    fun triggerWelcomePackShown() {
        _welcomePackEvent.value = Event(Unit)
    }

    fun clearUserLocalData() {
        viewModelScope.launch {
            clearUserLocalDataUseCase(Unit)
        }
    }

    fun getDeepLinkEventLive(): LiveData<Event<String>> = _deepLinkEvent

    fun getNotificationReaderIdLive(): LiveData<Event<Int>> = _notificationReaderIdEvent

    fun getReaderTitleEventLive(): LiveData<Event<String>> = _readerTitleEvent

    fun getReadingTypeEventLive(): LiveData<Event<ReadingType.ReadingTypeKey>> =
        _readingTypeEvent

    fun openFavoriteReaders() {
        // With no stored user token, favorites go through a custom-scheme deep link instead of the
        // direct navigation event.
        if (preferenceStorage.getUserToken() == null) {
            _deepLinkEvent.value = Event("binnaz://openFavoriteReaders")
        } else {
            _openFavoriteReadersEvent.value = Event(Unit)
        }
    }

    fun fetchWebUrl(url: String, language: String) {
        viewModelScope.launch {
            getWebUrlUseCase(
                FetchWebUrlRequest(
                    url = url,
                    language = language,
                )
            ).getData()?.let {
                // The fetched URL is percent-encoded with Uri.encode so it can travel as the url
                // query parameter of a custom-scheme link. If the fetch fails, nothing is posted.
                _webUrlEvent.postValue(Event("binnaz://web?url=${Uri.encode(it)}"))
            }
        }
    }

    fun getWebUrlEventLive(): LiveData<Event<String>> {
        return _webUrlEvent
    }

    fun getOpenFavoritesEventLive(): LiveData<Event<Unit>> = _openFavoriteReadersEvent

}
