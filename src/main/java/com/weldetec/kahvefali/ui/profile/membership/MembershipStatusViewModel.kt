/*
 * Turns the observed user into LiveData holding only that user's membership, and captures the
 * membership infos from app config once at construction.
 */
package com.weldetec.kahvefali.ui.profile.membership

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.prefs.ObserveUserUseCase
import com.weldetec.kahvefali.model.user.MembershipInfo
import com.weldetec.kahvefali.model.user.User

class MembershipStatusViewModel(
    observeUser: ObserveUserUseCase,
    appConfigRepository: AppConfigRepository
) : ViewModel() {

    val membershipLiveData: LiveData<User.UserMembership?>
    val membershipInfos: List<MembershipInfo>?

    private object UserMembershipMapper : Function1<User?, User.UserMembership?> {
        override fun invoke(user: User?): User.UserMembership? {
            return user?.userMembership
        }
    }

    init {
        // map runs on each user emission. A null user yields a null membership, which the activity
        // still binds.
        membershipLiveData = observeUser.observe().map(UserMembershipMapper::invoke)
        // Read once here and never reassigned afterwards.
        membershipInfos = appConfigRepository.membershipInfos
    }
}
