/*
 * Shows the inbox as two ViewPager2 pages, readings at position 0 and chats at 1, with
 * TabLayoutMediator giving each tab its title. Selecting a page tells the activity-scoped
 * MainViewModel that the page was seen, then asks it to refresh the inbox count. Two LiveData
 * flags show or hide each tab's badge. A seen-readings event turns the pager back to the readings
 * page.
 */
package com.weldetec.kahvefali.ui.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.FragmentInboxBinding
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.ui.MainViewModel

/**
 * The inbox tab: the readings and the chats, each tab marked while it has unseen items, which
 * showing it marks seen; the bell opens the notifications.
 */
class InboxFragment : Fragment() {
    /**
     * Scoped to the activity, so the badge flags and the inbox count are the same ones the rest of
     * the main screen observes.
     */
    private val mainViewModel by activityViewModels<MainViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentInboxBinding>(inflater, R.layout.fragment_inbox, container, false)
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 2
            override fun createFragment(position: Int) = if (position == 0) InboxReadingsFragment() else InboxChatsFragment()
        }
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            tab.setText(if (position == 0) R.string.inbox_readings else R.string.inbox_chats)
        }.attach()
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The seen call comes before the refresh, so the count is requested after the page
                // is marked. Position 0 is readings and any other position is chats.
                if (position == 0) mainViewModel.onSeenReadingsInbox() else mainViewModel.onSeenChatsInbox()
                mainViewModel.refreshInboxCount()
            }
        })
        // orCreateBadge makes the badge on first use. The safe call skips the update when the tab
        // is absent.
        mainViewModel.getReadingsUnseenLive().observe(viewLifecycleOwner) { binding.tabs.getTabAt(0)?.orCreateBadge?.isVisible = it }
        mainViewModel.getChatsUnseenLive().observe(viewLifecycleOwner) { binding.tabs.getTabAt(1)?.orCreateBadge?.isVisible = it }
        // Setting currentItem moves to the readings page, and TabLayoutMediator keeps the selected
        // tab in step.
        mainViewModel.getSeenReadingsEventLive().observe(viewLifecycleOwner, EventObserver { binding.pager.currentItem = 0 })
        binding.notificationsButton.setOnClickListener { mainViewModel.navigateNotifications() }
        return binding.root
    }
}
