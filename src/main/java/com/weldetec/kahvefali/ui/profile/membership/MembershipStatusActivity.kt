/*
 * Shows the user's membership next to the configured membership tiers in a list that is rebuilt
 * whenever the observed membership changes. onCreate inflates the layout, makes the toolbar's
 * navigation icon act as back, and observes the view model's membership LiveData with this
 * activity as the lifecycle owner. Each emission, null included, replaces the list adapter with a
 * new one built from that membership and the view model's infos.
 */
package com.weldetec.kahvefali.ui.profile.membership

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.MembershipStatusBinding
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MembershipStatusActivity : AnalyticsBaseActivity() {

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper
    /**
     * Because it is scoped to the activity through viewModels(), it survives configuration
     * changes, and the LiveData hands its last value to the new observer.
     */
    private val viewModel: MembershipStatusViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<MembershipStatusBinding>(
            this,
            R.layout.activity_membership_status
        )
        binding.toolbar.setNavigationOnClickListener { view ->
            onNavigationIconClicked(this, view)
        }
        viewModel.membershipLiveData.observe(this, UserMembershipObserver(binding, this))
    }

    override fun onResume() {
        super.onResume()
        analyticsHelper.logScreenView("Membership Status")
    }

    private class UserMembershipObserver(
        private val binding: MembershipStatusBinding,
        private val activity: MembershipStatusActivity
    ) : (User.UserMembership?) -> Unit {
        override fun invoke(membership: User.UserMembership?) {
            bindMembership(membership)
        }

        private fun bindMembership(membership: User.UserMembership?) {
            // A new adapter is created on every emission. A null infos list becomes an empty list,
            // while a null membership is passed through unchanged.
            binding.membershipInfoList.adapter =
                MembershipInfoAdapter(
                    activity,
                    membership,
                    activity.viewModel.membershipInfos ?: emptyList()
                )
        }
    }

    companion object {

        private fun onNavigationIconClicked(activity: MembershipStatusActivity, view: View) {
            // Goes through the back dispatcher, so any registered back callbacks get the first
            // chance to handle the press.
            activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
