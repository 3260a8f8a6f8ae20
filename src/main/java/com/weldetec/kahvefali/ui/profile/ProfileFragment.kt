/*
 * Shows the user from ProfileViewModel: name, credits, photo or initials, and the membership name
 * and icon. Taps on the avatar, edit, buy credits and membership go through the view model, which
 * answers with events. The other links act directly. Events and links lead either to another
 * activity by class or to a tab of MainActivity's navigation.
 */
package com.weldetec.kahvefali.ui.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.FragmentProfileBinding
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.profile.blocked.BlockedReaderActivity
import com.weldetec.kahvefali.ui.profile.edit.ProfileEditActivity
import com.weldetec.kahvefali.ui.profile.favorites.FavouriteReaderActivity
import com.weldetec.kahvefali.ui.profile.membership.MembershipStatusActivity
import com.weldetec.kahvefali.ui.profile.transactions.TransactionsActivity
import com.weldetec.kahvefali.ui.settings.SettingsActivity
import com.weldetec.kahvefali.util.initials

/**
 * The profile tab (fragment_profile): the user's photo or initials, name, credits and membership,
 * with links to the profile edit, shop, favourite and blocked readers, readings, transactions and settings.
 */
class ProfileFragment : Fragment() {
    private val viewModel: ProfileViewModel by viewModels { AppContainer.get().viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentProfileBinding>(inflater, R.layout.fragment_profile, container, false)
        // A null user leaves the name empty and shows zero credits.
        viewModel.user.observe(viewLifecycleOwner) { user ->
            binding.name.text = user?.name
            binding.credit.text = getString(R.string.profile_credits, user?.credit ?: 0)
            val photo = user?.profilePhoto
            binding.initials.text = user?.name.initials()
            // The initials show only when the photo URL is null or empty.
            binding.initials.visibility = if (photo.isNullOrEmpty()) View.VISIBLE else View.GONE
            Glide.with(this).load(photo).into(binding.profilePhoto)
        }
        viewModel.membershipName.observe(viewLifecycleOwner) { binding.membershipName.text = it }
        viewModel.membershipIcon.observe(viewLifecycleOwner) { Glide.with(this).load(it).into(binding.membershipIcon) }

        binding.avatar.setOnClickListener { viewModel.triggerPickAvatar() }
        binding.editButton.setOnClickListener { viewModel.triggerEditProfile() }
        binding.buyCreditsButton.setOnClickListener { viewModel.onBuyCreditsClicked() }
        binding.membershipLayout.setOnClickListener { viewModel.triggerMembership() }
        binding.favouritesButton.setOnClickListener { open(FavouriteReaderActivity::class.java) }
        binding.blockedReadersButton.setOnClickListener { open(BlockedReaderActivity::class.java) }
        // Readings live in the inbox tab, so this switches tabs instead of opening a screen.
        binding.readingsButton.setOnClickListener { selectTab(R.id.navigation_inbox) }
        binding.transactionsButton.setOnClickListener { open(TransactionsActivity::class.java) }
        binding.settingsButton.setOnClickListener { open(SettingsActivity::class.java) }

        viewModel.editProfileEvents.observe(viewLifecycleOwner, EventObserver { open(ProfileEditActivity::class.java) })
        // The avatar tap also ends in the profile edit screen, which is where the photo is
        // changed.
        viewModel.pickAvatarEvents.observe(viewLifecycleOwner, EventObserver { open(ProfileEditActivity::class.java) })
        viewModel.membershipEvents.observe(viewLifecycleOwner, EventObserver { open(MembershipStatusActivity::class.java) })
        // Buying credits switches to the shop tab.
        viewModel.buyCreditsEvents.observe(viewLifecycleOwner, EventObserver { selectTab(R.id.navigation_shop) })
        return binding.root
    }

    /**
     * Opens the given activity class with no extras.
     */
    private fun open(screen: Class<*>) = startActivity(Intent(requireContext(), screen))

    /**
     * Acts only when the host is MainActivity. In any other activity the safe cast gives null and
     * nothing happens.
     */
    private fun selectTab(id: Int) {
        (activity as? MainActivity)?.run { binding.navigation.selectedItemId = id }
    }
}
