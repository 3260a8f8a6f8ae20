/*
 * Shows the wellbeing readers in one list, with a row of tag chips above it whose first chip
 * stands for all. Picking a chip stores its key in selectedTag, tells the view model, redraws the
 * chips and filters the loaded readers on the device. Each new readers list is filtered the same
 * way. One-shot events from the fragment-scoped view model open a reader's details, a live
 * reading, sign-in, a message or an appointment dialog. The filter pages read their state and
 * callbacks through filterControls.
 */
package com.weldetec.kahvefali.ui.reader.list.wellbeing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.FragmentReaderTagListBinding
import com.weldetec.kahvefali.databinding.ItemTagBinding
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.ReadingDialogFragment
import com.weldetec.kahvefali.ui.reader.BindingAdapter
import com.weldetec.kahvefali.ui.reader.ReaderListAdapter
import com.weldetec.kahvefali.ui.reader.ReaderNavigation
import com.weldetec.kahvefali.ui.reader.list.FilterControls
import com.weldetec.kahvefali.ui.reader.list.FilterHost
import com.weldetec.kahvefali.ui.reader.list.FilterPageKind
import com.weldetec.kahvefali.ui.reader.list.filterPage
import com.weldetec.kahvefali.ui.reader.list.openFilterPage

/** The wellbeing readers: all of them or those of one tag, with the wellbeing filter over them. */
class ReaderTagListFragment : Fragment(), FilterHost {
    /**
     * Scoped to this fragment, so it is kept across configuration changes. It is built by the app
     * container's shared factory.
     */
    val viewModel: ReaderTagListViewModel by viewModels { AppContainer.get().viewModelFactory }
    private lateinit var binding: FragmentReaderTagListBinding

    /** The key of the tag shown; null shows every reader. */
    private var selectedTag: String? = null

    /**
     * Built anew on every read from the view model's current values, so a filter page always sees
     * the latest state. A missing credit limit becomes 0.
     */
    override val filterControls
        get() = with(viewModel) {
            FilterControls(
                filterLive, filterCount, languages, maxCreditLimit ?: 0, creditStep, true, ::onOnlineToggled,
                ::onOnlyDiscountedToggled, ::onLanguageToggled, ::onCreditRangeChanged, ::onSortingSelected, ::onResetClick, ::loadReaders
            )
        }

    override fun showFilterPage(kind: FilterPageKind) = openFilterPage(filterPage(kind, tag = true))

    /**
     * live = { true } gives every row the live action. Opening a reader and starting a live
     * reading both go through the view model, whose events this fragment turns into navigation.
     */
    private val readerAdapter = ReaderListAdapter(
        onOpen = { viewModel.onReaderSelected(it) },
        onReading = { viewModel.onLiveClicked(it) },
        tags = { viewModel.mapTagValues(it.tags) },
        live = { true }
    )

    /**
     * Rows are nullable: the null row is the all chip, labelled with the filter_all string.
     */
    private val tags = BindingAdapter<Reader.Tag?, ItemTagBinding>(R.layout.item_tag) { item, tag ->
        item.tag.text = tag?.value ?: getString(R.string.filter_all)
        // A chip is selected when its key equals selectedTag. For the all chip both are null, so
        // it is selected whenever no tag is chosen.
        item.tag.isSelected = tag?.key == selectedTag
        item.tag.setOnClickListener { select(tag?.key) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding is set here and used from onViewCreated on; it must not be read before this
        // point.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reader_tag_list, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        binding.readers.adapter = readerAdapter
        binding.tags.adapter = tags
        // The null row goes first so the all chip leads: tags A and B give the rows [all, A, B].
        tags.rows = listOf(null) + viewModel.wellbeingTags
        // A tag already picked in this fragment instance wins over the argument, so the choice
        // survives the view being rebuilt. An empty argument counts as none and shows every
        // reader.
        select(selectedTag ?: arguments?.getString(TAG)?.takeIf { it.isNotEmpty() })
        binding.filterButton.setOnClickListener { showFilterPage(FilterPageKind.MENU) }
        val owner = viewLifecycleOwner
        with(viewModel) {
            title.observe(owner) { binding.title.text = it }
            readers.observe(owner) { showReaders() }
            loading.observe(owner, EventObserver { binding.progress.isVisible = it })
            // message carries a string resource id, resolved here.
            message.observe(owner, EventObserver { MessageDialogDispatcher().show(context, getString(it)) })
            // Details open for the wellbeing reading type, while the live button starts a LIVE
            // reading.
            readerSelected.observe(owner, EventObserver { ReaderNavigation.readerDetail(context, it.id, ReadingTypeKey.WELLBEING) })
            liveChatStart.observe(owner, EventObserver { ReaderNavigation.startReading(context, it.id, ReadingTypeKey.LIVE) })
            loginRequired.observe(owner, EventObserver { ReaderNavigation.signIn(context) })
            appointmentData.observe(owner, EventObserver {
                // Shown on the child fragment manager, so the dialog belongs to this fragment.
                ReadingDialogFragment.newInstance(it.title, it.readingId, it.readingType).show(childFragmentManager, null)
            })
        }
    }

    /**
     * The key is stored first, because both the chip redraw and showReaders read selectedTag.
     */
    private fun select(tag: String?) {
        selectedTag = tag
        viewModel.setSelectedCategory(tag)
        // The whole row is redrawn, since both the old and the new chip change state.
        tags.notifyDataSetChanged()
        showReaders()
    }

    private fun showReaders() {
        // There is nothing to filter before the first list arrives; the readers observer calls
        // this again once it does.
        val all = viewModel.readers.value?.readers ?: return
        // The progress is hidden here too, as soon as a list exists.
        binding.progress.isVisible = false
        // With selectedTag "k", a reader tagged [k, m] stays and one with null tags is dropped.
        // With no tag selected, every reader stays.
        readerAdapter.rows = all.filter { selectedTag == null || it.tags.orEmpty().contains(selectedTag) }
    }

    override fun onResume() {
        super.onResume()
        // Tells the view model when the screen becomes active again.
        viewModel.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Tells the view model when the screen stops being visible.
        viewModel.onStop()
    }

    companion object {
        /**
         * Argument key for the starting tag; a null tag is stored as null.
         */
        private const val TAG = "TAG"

        /** The list showing the tag [tag] first; null or empty shows all. */
        fun createInstance(tag: String?) = ReaderTagListFragment().apply { arguments = bundleOf(TAG to tag) }
    }
}
