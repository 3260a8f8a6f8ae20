/*
 * Backs the reader profile screen: it loads a reader by id, exposes the response, loading state
 * and page visibility, and turns taps into Event-wrapped messages that the screen observes.
 * openReader has to run first, because it stores the id that loadReader and onShareClicked need.
 * No method here assigns the reader LiveData, yet the favorite, get-reading, share and block
 * methods all read it, so its owner must fill it before those calls. Favorite changes show up at
 * once through an edited copy posted to readerResponse, and that copy is reverted when the
 * favorite request fails.
 */
package com.weldetec.kahvefali.ui.reader.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.prefs.GetUserUseCase
import com.weldetec.kahvefali.domain.prefs.UserLoggedInUseCase
import com.weldetec.kahvefali.domain.reader.BlockReaderParams
import com.weldetec.kahvefali.domain.reader.FavoriteReaderRequest
import com.weldetec.kahvefali.domain.reader.FavoriteReaderUseCase
import com.weldetec.kahvefali.domain.reader.GetReaderLinkUseCase
import com.weldetec.kahvefali.domain.reader.GetReaderUseCase
import com.weldetec.kahvefali.domain.reader.BlockAndUnBlockReaderUseCase
import com.weldetec.kahvefali.domain.reader.ReaderRequest
import com.weldetec.kahvefali.domain.reader.ReaderLinkRequest
import com.weldetec.kahvefali.domain.reading.live.GetWhatsAppAppointmentDataUseCase
import com.weldetec.kahvefali.domain.reading.live.LiveReadingData
import com.weldetec.kahvefali.domain.user.GetTotalCreditUseCase
import com.weldetec.kahvefali.domain.user.IysUpdateRequest
import com.weldetec.kahvefali.domain.user.IysUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.successOr
import com.weldetec.kahvefali.model.api.GetReaderResponse
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reader.ReaderStatusType
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey.LIVE
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.widget.TabSide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * externalScope is used only by onFavoriteSwitchChanged, so that request is not cancelled with
 * viewModelScope; every other coroutine here runs in viewModelScope.
 */
class ReaderDetailViewModel(
    private val appConfigRepository: AppConfigRepository,
    private val getReaderUseCase: GetReaderUseCase,
    private val favoriteReaderUseCase: FavoriteReaderUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val userLoggedInUseCase: UserLoggedInUseCase,
    private val getReaderLinkUseCase: GetReaderLinkUseCase,
    private val getTotalCreditUseCase: GetTotalCreditUseCase,
    private val analyticsHelper: AnalyticsHelper,
    private val getWhatsAppAppointmentDataUseCase: GetWhatsAppAppointmentDataUseCase,
    private val iysUseCase: IysUseCase,
    private val externalScope: CoroutineScope,
    private val blockReaderUseCase: BlockAndUnBlockReaderUseCase
) : ViewModel() {
    /**
     * Set only by openReader; loadReader and onShareClicked return early while it is null.
     */
    private var readerId: Int? = null

    /**
     * Nothing in this class assigns it; loadReader reads it and, when true, skips the server error
     * message on a failed load.
     */
    var hasReviews: Boolean = false

    /**
     * No sources are ever added, so it is used as a plain mutable holder: openReader sets true and
     * loadReader posts false once any result arrives.
     */
    private val loadingMutable = MediatorLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingMutable

    private val readerResponseMutable = MediatorLiveData<GetReaderResponse>()
    val readerResponse: LiveData<GetReaderResponse> = readerResponseMutable

    /**
     * The reading type event is posted only when the current reader has a non-null readingType;
     * the analytics calls run in every case, even when reader.value is null.
     */
    private fun postReadingStartEvent() {
        analyticsHelper.trackEvent("hpvwk5")
        analyticsHelper.logEvent("ReadingStart_Profile")

        reader.value?.let {
            if (it.readingType != null) {
                readingTypeMutable.postValue(Event(it.readingType!!))
            }
        }
    }

    /**
     * Both liveStatusAvailable and every decision method read this value, so observers of
     * readerResponse only see what loadReader posted, not this object.
     */
    val reader = MutableLiveData<Reader>()

    val navigatedFromChatRoom = MutableLiveData<Boolean>()

    private val pageVisibleMutable = MutableLiveData<Boolean>(true)
    private fun postPageVisible(value: Boolean) {
        pageVisibleMutable.postValue(value)
    }

    val pageVisible: LiveData<Boolean> = pageVisibleMutable

    // Shown for non-live readers that have a live status, or that have a chat room while the flag is not set
    val liveStatusAvailable: LiveData<Boolean> = reader.map {
        (it.readingType != LIVE && it.liveStatus != null) ||
                (it.chatRoomStatus != null && it.readingType != LIVE && navigatedFromChatRoom.value != true)
    }

    private val readingTypeMutable = MutableLiveData<Event<ReadingTypeKey>>()
    val readingType: LiveData<Event<ReadingTypeKey>> = readingTypeMutable

    private val loginEventMutable = MutableLiveData<Event<Unit>>()
    val loginEvent: LiveData<Event<Unit>> = loginEventMutable

    private val openChatRoomEventMutable = MutableLiveData<Event<Unit>>()
    val openChatRoomEvent: LiveData<Event<Unit>> = openChatRoomEventMutable

    private val shareEventMutable = MutableLiveData<Event<String>>()
    val shareEvent: LiveData<Event<String>> = shareEventMutable

    private val buyCreditsEventMutable = MutableLiveData<Event<Unit>>()
    val buyCreditsEvent: LiveData<Event<Unit>> = buyCreditsEventMutable

    private val joinChatRoomDialogMutable = MutableLiveData<Event<Unit>>()
    val joinChatRoomDialog: LiveData<Event<Unit>> = joinChatRoomDialogMutable

    private val appointmentDataMutable = MutableLiveData<Event<LiveReadingData>>()
    val appointmentData: MutableLiveData<Event<LiveReadingData>> = appointmentDataMutable

    private val favoriteMessageMutable = MutableLiveData<Event<Int>>()
    val favoriteMessage: LiveData<Event<Int>> = favoriteMessageMutable

    private val loadErrorMessageMutable = MutableLiveData<Event<Int>>()
    val loadErrorMessage: LiveData<Event<Int>> = loadErrorMessageMutable

    private val dialogMutable = MutableLiveData<Event<DialogParameters>>()
    val dialog: LiveData<Event<DialogParameters>> = dialogMutable

    private val addFavoriteDialogMutable = MutableLiveData<Event<DialogParameters>>()
    val addFavoriteDialog: LiveData<Event<DialogParameters>> = addFavoriteDialogMutable

    private val tabLeftMutable = MutableLiveData<Boolean>(true)
    val tabLeft: LiveData<Boolean> = tabLeftMutable

    /**
     * Keeps the input's order and size: each tag becomes the value of the first config tag with
     * the same key, or null when none matches or the config has no tags; a null list gives null.
     */
    fun mapTagValues(tags: List<String>?): List<String?>? = tags?.map { tag ->
        appConfigRepository.tags?.firstOrNull { it.key == tag }?.value
    }

    fun setNavigatedFromChatRoom(isNavigatedFromChatRoom: Boolean) {
        navigatedFromChatRoom.value = isNavigatedFromChatRoom
    }

    /**
     * loading is set synchronously here, so the screen shows progress before the coroutine in
     * loadReader starts.
     */
    fun openReader(readerId: Int, readingTypeKey: ReadingTypeKey) {
        loadingMutable.value = true
        this.readerId = readerId
        loadReader(readingTypeKey)
    }

    /**
     * Can also be called alone to reload the stored id, for example with another reading type;
     * before openReader it does nothing and loading stays as it was.
     */
    fun loadReader(readingTypeKey: ReadingTypeKey) {
        val readerId = readerId ?: return
        viewModelScope.launch {
            val result = getReaderUseCase(ReaderRequest(readerId, readingTypeKey))
            // Cleared for any result, including one that is neither Success nor Error, which
            // changes nothing else.
            loadingMutable.postValue(false)
            if (result is Result.Success) {
                postPageVisible(true)
                readerResponseMutable.postValue(result.data)
            } else {
                if (result is Result.Error) {
                    if (!hasReviews) {
                        loadErrorMessageMutable.postValue(Event(R.string.warning_server_error))
                    }
                    postPageVisible(false)
                }
            }
        }
    }

    fun openChatRoom() {
        openChatRoomEventMutable.value = Event(Unit)
    }

    fun onFavoriteSwitchChanged() {
        externalScope.launch {
            val isUserLoggedIn =
                userLoggedInUseCase(Unit).successOr(false)
            if (!isUserLoggedIn) {
                loginEventMutable.postValue(Event(Unit))
            } else {
                val reader = reader.value ?: return@launch
                val newReader = reader.copy(isFavorite = !reader.isFavorite)
                // The new favorite state is posted before the request is sent; a failed request
                // puts the previous state back.
                readerResponseMutable.postValue(readerResponse.value?.copy(reader = newReader))
                // The qualified property read is needed because the local val reader shadows it;
                // without a reading type no request is sent.
                val readingType = this@ReaderDetailViewModel.reader.value?.readingType
                if (readingType != null) {
                    val result = favoriteReaderUseCase(
                        FavoriteReaderRequest(
                            reader.id,
                            newReader.isFavorite,
                            readingType,
                        )
                    )
                    if (result !is Result.Success) readerResponseMutable.postValue(readerResponse.value?.copy(reader = reader))
                }
            }

        }
    }

    /**
     * Branch order decides the outcome. A LIVE tap on a reader whose isAppointmentAvailable is
     * false or null emits LIVE before any login check, while a guest tapping anything else gets
     * the login event. Example for a logged-in user and an online reader whose credit is 10: user
     * credit 5 fails the first credit branch; if the total credit call returns 12, the reading
     * starts, and if it returns 8, the buy-credits dialog is shown.
     */
    fun onGetReadingClicked(readingType: ReadingTypeKey) {
        val reader = reader.value ?: return
        viewModelScope.launch {
            when {
                readingType == LIVE && reader.isAppointmentAvailable != true -> {
                    analyticsHelper.trackEvent("la8ogj")
                    if (reader.readingType != null)
                        analyticsHelper.logReadingTypeEvent("ReadingStart_Profile", reader.readingType)

                    readingTypeMutable.postValue(Event(LIVE))
                }
                !userLoggedInUseCase(Unit).successOr(false) -> {
                    analyticsHelper.trackEvent("1dkttg")
                    analyticsHelper.logEvent("ReadingClicked_ProfileGuest")

                    loginEventMutable.postValue(Event(Unit))
                }
                readingType == LIVE && reader.isAppointmentAvailable == true -> {
                    // If the call returns no data, nothing is posted and the tap has no visible
                    // effect.
                    val appointmentData = getWhatsAppAppointmentDataUseCase(Unit)
                    appointmentData.getData()?.let { data ->
                        appointmentDataMutable.postValue(Event(data))
                    }
                }
                // Reached only by a logged-in user, so the add-favorite dialog never has to ask
                // for login.
                reader.status != ReaderStatusType.ONLINE -> {
                    if (reader.isFavorite) {
                        favoriteMessageMutable.postValue(Event(R.string.favorite_already_message))
                    } else {
                        // Offers to add the offline reader to favorites
                        val onPositiveButton: () -> Unit = {
                            viewModelScope.launch {
                                favoriteMessageMutable.postValue(
                                    Event(R.string.favorite_done_message)
                                )
                                // The reader captured when the dialog was built is used here, not
                                // reader.value at click time.
                                readerResponseMutable.postValue(readerResponse.value?.copy(reader = reader.copy(isFavorite = true)))
                                // onFavoriteSwitchChanged flips reader.value's isFavorite, so it
                                // sends true only while that value is still not a favorite; its
                                // own post then replaces the one above.
                                onFavoriteSwitchChanged()
                            }
                        }
                        addFavoriteDialogMutable.postValue(
                            Event(
                                DialogParameters(
                                    titleResId = R.string.favorite_dialog_title,
                                    messageResId = R.string.favorite_dialog_message,
                                    positiveButtonTextResId = R.string.favorite_dialog_positive_button,
                                    negativeButtonTextResId = R.string.favorite_dialog_negative_button,
                                    onPositiveButtonClicked = onPositiveButton
                                )
                            )
                        )
                    }
                }
                (getUserUseCase(Unit).getData()?.credit ?: 0) >= reader.credit -> {
                    // A missing user or credit counts as 0, so with a reader credit of 0 the
                    // reading starts even without user data.
                    postReadingStartEvent()
                }
                (getTotalCreditUseCase(Unit).getData() ?: 0) >= reader.credit -> {
                    // Reached only when the stored user credit was too low but the total credit
                    // call covers the price.
                    analyticsHelper.trackEvent("UpdateUserCreditAfterInsufficientCredit")
                    postReadingStartEvent()
                }
                else -> {
                    // The lambda runs only when the dialog's positive button is clicked, so
                    // buy-credits analytics fire on that click and not when the dialog is shown.
                    val onPositiveButton: () -> Unit = {
                        buyCreditsEventMutable.postValue(Event(Unit))
                        analyticsHelper.sendEvent(
                            "Credit",
                            "Reader Detail",
                            "Clicked"
                        )
                        analyticsHelper.trackEvent("ab17n9")
                        analyticsHelper.logEvent("ReaderProfileBuyCredits")
                    }
                    dialogMutable.postValue(
                        Event(
                            DialogParameters(
                                messageResId = R.string.warning_credit,
                                positiveButtonTextResId = R.string.button_buy_now,
                                negativeButtonTextResId = R.string.button_dismiss,
                                onPositiveButtonClicked = onPositiveButton
                            )
                        )
                    )
                }
            }
        }
    }

    fun onChatRoomJoinClicked() {
        // Only opens the join chat room dialog, and only when the navigatedFromChatRoom flag is not true.
        if (navigatedFromChatRoom.value != true) {
            joinChatRoomDialogMutable.postValue(Event(Unit))
            analyticsHelper.trackEvent("1ykb50")
            analyticsHelper.logEvent("ChatRoomJoinButton_Profile")
        }
    }

    /**
     * The id, the reader and its readingType are all required; if any is missing, or the link call
     * returns no data, no share event is sent.
     */
    fun onShareClicked() {
        viewModelScope.launch {
            val readerId: Int = this@ReaderDetailViewModel.readerId ?: return@launch
            val reader = reader.value ?: return@launch
            val readingType = reader.readingType ?: return@launch
            val link = getReaderLinkUseCase(
                ReaderLinkRequest(
                    readerId,
                    readingType
                )
            )
            link.getData()?.let {
                // Assigned directly because viewModelScope runs on the main thread, so the link
                // reaches observers without the delay of postValue.
                shareEventMutable.value = Event(it)
            }
        }
    }

    fun onTabChanged(activeTab: TabSide) {
        // Only LEFT gives true; any other TabSide counts as not left.
        tabLeftMutable.value = when (activeTab) {
            TabSide.LEFT -> true
            else -> false
        }
    }

    fun updateWhatsappPermission() {
        // The result is not checked, so a failed update changes no state and shows nothing.
        viewModelScope.launch { iysUseCase(IysUpdateRequest(null, null, true)) }
    }

    private val readersBadgesEventMutable = MutableLiveData<Event<Unit>>()
    val readersBadgesEvent: LiveData<Event<Unit>> = readersBadgesEventMutable

    private val blockedMutable = MutableLiveData<Event<Unit>>()
    val blocked: LiveData<Event<Unit>> = blockedMutable

    fun onBadgesClicked() {
        readersBadgesEventMutable.value = Event(Unit)
    }

    /** Blocks the reader for the user; [blocked] tells when the server has done it. */
    fun onBlockClicked() {
        val reader = reader.value ?: return
        viewModelScope.launch {
            // Only a Success emits blocked; any other result leaves the screen unchanged, and the
            // second argument true marks this call as a block.
            if (blockReaderUseCase(BlockReaderParams(reader.id, true)) is Result.Success) blockedMutable.value = Event(Unit)
        }
    }

    /** Clears the appointment answer once its dialog is closed. */
    fun clearAppointmentData() {
        // Observers then receive null, so they must accept a null value and not only an Event.
        appointmentDataMutable.value = null
    }
}
