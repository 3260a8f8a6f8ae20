/*
 * Shows one or more purchase screens in a swipeable pager and closes when the user taps continue.
 * createIntent packs two arrays under the keys that onCreate reads back. onCreate then wires both
 * buttons, sizes or hides the page indicator, and attaches the adapter and a page callback. When
 * continue is tapped, the current pager position indexes purchaseScreens, so the pager pages and
 * that array must stay in the same order. The membership on that page decides which analytics
 * events are sent before the screen finishes.
 */
package com.weldetec.kahvefali.ui.profile.membership

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.MembershipMessageBinding
import com.weldetec.kahvefali.model.shop.PurchaseScreen
import com.weldetec.kahvefali.model.user.Membership
import com.weldetec.kahvefali.model.user.MembershipInfo
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class MembershipMessageActivity : MembershipBaseActivity() {

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper
    /**
     * Filled in onCreate from the PURCHASE_SCREENS extra, or empty if the extra is missing. The
     * adapter receives this same array, so page i shows purchaseScreens[i].
     */
    private lateinit var purchaseScreens: Array<out PurchaseScreen>
    private lateinit var binding: MembershipMessageBinding

    companion object {

        /**
         * GONE rather than INVISIBLE, so the hidden indicator takes up no layout space.
         */
        private const val HIDDEN_VISIBILITY = View.GONE

        fun createIntent(
            context: Context,
            purchaseScreens: Array<PurchaseScreen>,
            membershipInfos: Array<MembershipInfo>
        ): Intent {
            val intent = Intent(context, MembershipMessageActivity::class.java)
            // These key strings must match the ones read in onCreate, which reads both extras back
            // with getSerializableExtra.
            intent.putExtra("PURCHASE_SCREENS", purchaseScreens)
            intent.putExtra("MEMBERSHIP_INFOS", membershipInfos)
            return intent
        }

        @JvmStatic
        private fun openMembershipStatus(activity: MembershipMessageActivity, view: View) {
            activity.startActivity(Intent(activity, MembershipStatusActivity::class.java))
        }

        @JvmStatic
        private fun onContinueClicked(
            activity: MembershipMessageActivity,
            binding: MembershipMessageBinding,
            view: View
        ) {
            // The visible page's membership decides both events below. For example, a SILVER page
            // sends the third id and logs LoyaltyAlmostGold.
            val membership = activity.purchaseScreens[binding.viewPager.currentItem].membership
            val buttonEventId = when (membership) {
                Membership.CLASSIC -> "ajow3n"
                Membership.BRONZE -> "tldw5m"
                Membership.SILVER -> "eqqm1k"
                else -> null
            }
            // Any membership other than CLASSIC, BRONZE or SILVER maps to null, and then no event
            // is sent.
            buttonEventId?.let(activity.analyticsHelper::trackEvent)

            val actionWord = when (membership) {
                Membership.CLASSIC -> "LoyaltyAlmostBronze"
                Membership.BRONZE -> "LoyaltyAlmostSilver"
                Membership.SILVER -> "LoyaltyAlmostGold"
                else -> null
            }
            // This is separate from trackEvent above, so a single tap can send one event of each
            // kind.
            actionWord?.let(activity.analyticsHelper::logEvent)

            // The screen finishes whether or not any event was sent.
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 33 and above, the typed overload is used. Older versions use the untyped call
        // with a safe cast, so an extra of the wrong type becomes null and then an empty array
        // instead of throwing.
        purchaseScreens =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
                "PURCHASE_SCREENS",
                Array<PurchaseScreen>::class.java
            ) else intent.getSerializableExtra("PURCHASE_SCREENS") as? Array<PurchaseScreen>) ?: emptyArray()
        // The infos are used only by the emptiness check and the adapter below.
        val membershipInfos = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(
            "MEMBERSHIP_INFOS",
            Array<MembershipInfo>::class.java
        ) else intent.getSerializableExtra("MEMBERSHIP_INFOS") as? Array<MembershipInfo>) ?: emptyArray()
        binding = DataBindingUtil.setContentView(this, R.layout.activity_membership_message)
        // Nothing to show: close, the screen is still set up below
        if (purchaseScreens.isEmpty() || membershipInfos.isEmpty()) {
            finish()
        }

        binding.membershipStatusButton.setOnClickListener { view ->
            openMembershipStatus(this, view)
        }
        binding.continueButton.setOnClickListener { view ->
            onContinueClicked(this, binding, view)
        }

        // A single page needs no indicator. For example, 3 screens give a count of 3, while 1
        // screen hides the indicator.
        if (purchaseScreens.size > 1) {
            binding.pageIndicator.count = purchaseScreens.size
        } else {
            binding.pageIndicator.visibility = HIDDEN_VISIBILITY
        }

        binding.viewPager.adapter = PurchaseScreenPagerAdapter(purchaseScreens, membershipInfos)
        // Keeps the indicator's highlighted dot in step with swipes.
        binding.viewPager.registerOnPageChangeCallback(PageChangeListener(binding, this))
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only after creation, so coming back from the status
        // screen logs the view again.
        analyticsHelper.logScreenView("Membership Message")
    }

    private class PageChangeListener(
        private val binding: MembershipMessageBinding,
        private val activity: MembershipMessageActivity
    ) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Uses the pager's current item, which matches the newly selected position once the
            // page change is reported.
            binding.pageIndicator.selection = activity.binding.viewPager.currentItem
        }
    }
}
