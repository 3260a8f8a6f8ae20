/*
 * Hosts the home feed: one list made of a vertical featured adapter followed by the main feed
 * adapter, both fed by FeedViewModel. The fragment observes the view model's one-shot events and
 * turns them into screens. Deep links and store requests go to the activity-wide MainViewModel,
 * reader events open reader detail or live screens, and confirmations, messages and a sign-in
 * prompt open as dialogs. Sections with a refresh interval are reloaded on a main-thread Handler
 * that is cleared when the view is destroyed. MainViewModel's reader events swap a reader list
 * over the feed in a child container.
 */
package com.weldetec.kahvefali.ui.home

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.FragmentFeedBinding
import com.weldetec.kahvefali.ui.MainViewModel
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailActivity
import com.weldetec.kahvefali.ui.reader.detail.ReaderDetailParams
import com.weldetec.kahvefali.ui.reader.list.ReaderListPagerFragment
import com.weldetec.kahvefali.ui.reader.list.wellbeing.ReaderTagListFragment
import com.weldetec.kahvefali.ui.reading.live.LiveActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity
import javax.inject.Inject

/**
 * The home tab (fragment_feed): the featured chat rooms over the fortune feed's sections, pulled
 * down to reload. Links go to MainActivity, which opens what they point to.
 */
class HomeFragment : Fragment() {
    @Inject lateinit var messageDialogDispatcher: MessageDialogDispatcher
    @Inject lateinit var confirmationDialogDispatcher: ConfirmationDialogDispatcher
    private val viewModel: FeedViewModel by viewModels { AppContainer.get().viewModelFactory }
    /**
     * Shared with the host activity, so links opened here are handled by the activity's own view
     * model.
     */
    private val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Holds the delayed section reloads on the main thread; clearing it with a null token drops
     * every pending one.
     */
    private val sectionRefresher = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        AppContainer.get().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentFeedBinding>(inflater, R.layout.fragment_feed, container, false)
        val featuredAdapter = FeedAdapter(viewModel, vertical = true)
        val feedAdapter = FeedAdapter(viewModel)
        binding.feedList.layoutManager = LinearLayoutManager(requireContext())
        // The featured adapter comes first, so its sections always appear above the feed's.
        binding.feedList.adapter = ConcatAdapter(featuredAdapter, feedAdapter)
        binding.swipeRefresh.setOnRefreshListener { viewModel.refreshFortune() }

        viewModel.loadingState.observe(viewLifecycleOwner) { binding.swipeRefresh.isRefreshing = it }
        viewModel.featuredSections.observe(viewLifecycleOwner) { featuredAdapter.sections = it }
        viewModel.bookmarkedIds.observe(viewLifecycleOwner) { feedAdapter.bookmarkedIds = it }
        viewModel.feedSections.observe(viewLifecycleOwner) { sections ->
            feedAdapter.sections = sections
            // Sections with a refresh interval reload on their own while shown.
            sectionRefresher.removeCallbacksAndMessages(null)
            // Each emission posts one reload per section with an interval, for example 30 seconds
            // gives a delay of 30000 ms. A new list clears the reloads still pending from the
            // previous one.
            sections.forEach { section ->
                section.refreshInterval?.let { seconds ->
                    sectionRefresher.postDelayed({ viewModel.refreshSection(section.id) }, seconds * 1000L)
                }
            }
        }
        // EventObserver hands each event over once, so a recreated view does not open the same
        // link again.
        viewModel.deepLinkEvents.observe(viewLifecycleOwner, EventObserver { mainViewModel.openDeepLink(it) })
        viewModel.readingClicks.observe(viewLifecycleOwner, EventObserver(::openReaderDetail))
        viewModel.readingEvents.observe(viewLifecycleOwner, EventObserver(::openReaderDetail))
        viewModel.readerRequests.observe(viewLifecycleOwner, EventObserver { reader ->
            startActivity(LiveActivity.createIntent(requireContext(), reader.id))
        })
        // The store is opened through the same deep link path as feed links.
        viewModel.purchaseTriggers.observe(viewLifecycleOwner, EventObserver { mainViewModel.openDeepLink("binnaz://store") })
        viewModel.dialogEvents.observe(viewLifecycleOwner, EventObserver { confirmationDialogDispatcher.show(requireContext(), it) })
        viewModel.guestPrompts.observe(viewLifecycleOwner, EventObserver {
            messageDialogDispatcher.show(requireContext(), getString(R.string.feed_sign_in_to_read)) {
                startActivity(SignInActivity.createIntent(requireContext()))
            }
        })
        // Reading type events from MainViewModel replace the reader list container with a pager
        // for that type.
        mainViewModel.getReadingTypeEventLive().observe(viewLifecycleOwner, EventObserver { showReaders(ReaderListPagerFragment.createInstance(it)) })
        // An empty title is passed as null to the tag list.
        mainViewModel.getReaderTitleEventLive().observe(viewLifecycleOwner, EventObserver { showReaders(ReaderTagListFragment.createInstance(it.ifEmpty { null })) })
        // The feed is fetched again every time the view is created, including after a return from
        // the back stack.
        viewModel.refreshFortune()
        return binding.root
    }

    override fun onDestroyView() {
        // Pending reloads are dropped here, so none run against a view that no longer exists.
        sectionRefresher.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /** Shows the readers that MainActivity navigated to over the feed; back returns to the feed. */
    private fun showReaders(list: Fragment) =
        childFragmentManager.beginTransaction().replace(R.id.reader_list_container, list).addToBackStack(null).commit()

    /**
     * Both reading clicks and reading events open the same detail screen from their parameters.
     */
    private fun openReaderDetail(params: ReaderDetailParams) {
        startActivity(ReaderDetailActivity.createIntentFromParameters(requireContext(), params))
    }
}
