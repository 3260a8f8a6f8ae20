/*
 * Backs the profile screen: it exposes the observed user, derives a membership icon and name from
 * that user, and turns UI actions into one-shot events. Each trigger method sets a new Event on a
 * private MutableLiveData, which the screen reads through the matching read-only LiveData. The
 * membership streams run a lookup in a coroutine each time the user stream emits. Trigger methods
 * assign value directly, so they must be called on the main thread.
 */
package com.weldetec.kahvefali.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap

import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.prefs.ObserveUserUseCase
import com.weldetec.kahvefali.domain.user.GetMembershipInfoUseCase
import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.user.MembershipInfo
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper

class ProfileViewModel(
    appConfigRepository: AppConfigRepository,
    observeUserUseCase: ObserveUserUseCase,
    getMembershipInfoUseCase: GetMembershipInfoUseCase,
    private val analytics: AnalyticsHelper
) : ViewModel() {

    private val _onEditProfile = MutableLiveData<Event<Unit>>()
    val editProfileEvents: LiveData<Event<Unit>> = _onEditProfile

    private val _onLogout = MutableLiveData<Event<Unit>>()
    val logoutEvents: LiveData<Event<Unit>> = _onLogout

    private val _onBuyCredits = MutableLiveData<Event<Unit>>()
    val buyCreditsEvents: LiveData<Event<Unit>> = _onBuyCredits

    private val _onClickMembership = MutableLiveData<Event<Unit>>()
    val membershipEvents: LiveData<Event<Unit>> = _onClickMembership

    private val _onPickAvatar = MutableLiveData<Event<Unit>>()
    val pickAvatarEvents: LiveData<Event<Unit>> = _onPickAvatar

    private val _onAgreements = MutableLiveData<Event<Unit>>()
    val agreementsEvents: LiveData<Event<Unit>> = _onAgreements

    private val _message = MutableLiveData<Event<String>>()
    val messages: LiveData<Event<String>> = _message

    private val _refresh = MutableLiveData<Event<Unit>>()
    val refreshEvents: LiveData<Event<Unit>> = _refresh

    /**
     * Read once at construction; a null list from the repository becomes an empty list.
     */
    private val _agreements: List<Agreement> = appConfigRepository.agreements.orEmpty()
    val user: LiveData<User?> = observeUserUseCase()

    /**
     * switchMap drops the previous inner liveData whenever the user emits, so a lookup still
     * running for an earlier membership id is not delivered.
     */
    val membershipIcon: LiveData<String> = user.switchMap { user ->
        val membershipId = user?.userMembership?.membership

        liveData {
            // With a null user or no membership id the block returns without emitting, and the
            // mapped stream keeps whatever value it last held.
            membershipId ?: return@liveData

            val membershipInfo: MembershipInfo? = getMembershipInfoUseCase(membershipId)
                .getData()
            // A missing info object or a null image also ends the block without emitting.
            emit(membershipInfo?.image ?: return@liveData)
        }
    }

    val membershipName: LiveData<String> = user.switchMap { user ->
        val membershipId = user?.userMembership?.membership

        liveData {
            membershipId ?: return@liveData

            val membershipInfo: MembershipInfo? = getMembershipInfoUseCase(membershipId)
                .getData()
            // The same rule as the icon applies: a failed or empty lookup emits nothing.
            if (membershipInfo != null) {
                emit(membershipInfo.name)
            }
        }
    }

    fun triggerRefresh() {
        _refresh.value = Event(Unit)
    }

    fun onBuyCreditsClicked() {
        // Analytics calls run before the event is set, so they are recorded even when no observer
        // is attached.
        analytics.logEvent("Credit", "Profile", "Clicked")
        analytics.trackConversion("dluh8j")
        analytics.trackClick("UserProfileBuyCredits")
        _onBuyCredits.value = Event(Unit)
    }

    fun triggerLogout() {
        _onLogout.value = Event(Unit)
    }

    fun triggerPickAvatar() {
        _onPickAvatar.value = Event(Unit)
    }

    fun triggerMembership() {
        _onClickMembership.value = Event(Unit)
    }

    fun triggerEditProfile() {
        _onEditProfile.value = Event(Unit)
    }

    fun triggerAgreements() {
        _onAgreements.value = Event(Unit)
    }

}
