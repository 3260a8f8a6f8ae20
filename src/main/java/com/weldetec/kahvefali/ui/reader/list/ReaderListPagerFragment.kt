/*
 * Hosts a pager of ReaderListFragment pages, one per reading type of the opened type's category,
 * together with the filter and search buttons. It owns the ReaderListViewModel that the pages
 * reach through their parent fragment. As the FilterHost, it builds FilterControls from the view
 * model and stacks the filter pages in its own child manager. Its observers turn view model events
 * into navigation, confirmation and message dialogs, and appointment dialogs.
 */
package com.weldetec.kahvefali.ui.reader.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.FragmentReaderListPagerBinding
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.ReadingDialogFragment
import com.weldetec.kahvefali.ui.reader.ReaderNavigation
import com.weldetec.kahvefali.util.isLiveReading

/**
 * The readers of a reading type's category: a page for each of the category's reading types, the
 * filter over them, and the search.
 */
class ReaderListPagerFragment : Fragment(), FilterHost {
    /**
     * Scoped to this fragment and built by the app container's factory. The child pages use this
     * same instance.
     */
    val viewModel: ReaderListViewModel by viewModels { AppContainer.get().viewModelFactory }
    private lateinit var binding: FragmentReaderListPagerBinding

    private val readingTypeKey get() = requireArguments().getSerializable(READING_TYPE) as ReadingTypeKey

    /**
     * A new FilterControls is built on each access from the view model's current values. Inside
     * with, readingTypeKey is the view model's nullable one, and a null maxCredit becomes 0. The
     * arguments are positional, so their order must follow the FilterControls constructor.
     */
    override val filterControls
        get() = with(viewModel) {
            FilterControls(
                filter, creditCountLive, languages, maxCredit ?: 0, creditStep, readingTypeKey?.isLiveReading() == true,
                ::toggleOnlineOnly, ::toggleDiscountedOnly, ::toggleLanguage, ::updateCreditRange, ::setSortingType, ::onResetClick,
                { readingTypeKey?.let(::loadReaders) }, ::toggleLiveOnly, ::toggleReadingMethod
            )
        }

    /**
     * Uses the reader-list layouts, not the wellbeing ones.
     */
    override fun showFilterPage(kind: FilterPageKind) = openFilterPage(filterPage(kind, tag = false))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reader_list_pager, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        // The view model is given the type before its category and reading types are observed.
        viewModel.setReadingType(readingTypeKey)
        // Shows a single page of the argument's type until the category's types arrive.
        showPages(emptyList())
        binding.filterButton.setOnClickListener { showFilterPage(FilterPageKind.MENU) }
        binding.searchButton.setOnClickListener { ReaderNavigation.search(context, readingTypeKey) }
        val owner = viewLifecycleOwner
        with(viewModel) {
            category.observe(owner) { binding.title.text = it?.readerListTitle }
            // Each emission rebuilds the pager adapter and the tabs.
            readingTypes.observe(owner) { showPages(it.orEmpty()) }
            readingStartLive.observe(owner, EventObserver {
                // Uses the reader's own type first, then the view model's current type, and
                // finally this fragment's argument.
                ReaderNavigation.startReading(context, it.id, it.readingType ?: readingTypeKey ?: this@ReaderListPagerFragment.readingTypeKey)
            })
            liveChatStartLive.observe(owner, EventObserver { ReaderNavigation.startReading(context, it.id, ReadingTypeKey.LIVE) })
            loginRequiredLive.observe(owner, EventObserver { ReaderNavigation.signIn(context) })
            favoriteDialogLive.observe(owner, EventObserver { ConfirmationDialogDispatcher().show(context, it) })
            creditWarningDialogLive.observe(owner, EventObserver { ConfirmationDialogDispatcher().show(context, it) })
            favoriteMessageLive.observe(owner, EventObserver { MessageDialogDispatcher().show(context, getString(it)) })
            appointmentDataLive.observe(owner, EventObserver {
                // The dialog is shown in this fragment's child manager.
                ReadingDialogFragment.newInstance(it.title, it.readingId, it.readingType).show(childFragmentManager, null)
            })
        }
    }

    /** A page for each of [types], or only the one opened when the category has none. */
    private fun showPages(types: List<ReadingType>) {
        // An empty type list falls back to one page of the opened type.
        val keys = types.map { it.key }.ifEmpty { listOf(readingTypeKey) }
        // A new adapter is set on each call. It is bound to this fragment, so the pages live in
        // its child manager.
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = keys.size

            override fun createFragment(position: Int) = ReaderListFragment.createInstance(keys[position])
        }
        // With the fallback page, types is empty and the tab has no text.
        TabLayoutMediator(binding.tabs, binding.pager) { tab, position ->
            tab.text = types.getOrNull(position)?.name
        }.attach()
        // Jumps without animation to the opened type's page. For example, keys [A, B, C] with C
        // opened select page 2; a key that is missing gives -1, which is raised to 0.
        binding.pager.setCurrentItem(keys.indexOf(readingTypeKey).coerceAtLeast(0), false)
    }

    companion object {
        private const val READING_TYPE = "READING_TYPE"

        fun createInstance(readingTypeKey: ReadingTypeKey) =
            ReaderListPagerFragment().apply { arguments = bundleOf(READING_TYPE to readingTypeKey) }
    }
}
