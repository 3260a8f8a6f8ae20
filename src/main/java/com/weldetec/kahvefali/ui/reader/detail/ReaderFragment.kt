/*
 * Shows one reader's page and drives it from the activity-scoped ReaderDetailViewModel, which the
 * badges page shares as well. onViewCreated asks the view model to open the reader once, wires
 * every button to a view model call, and then observes its LiveData. Each readerResponse is
 * unwrapped into reader, and every reader value redraws the page through show. One-shot events
 * wrapped in EventObserver open dialogs, sign-in or the reading screen, or finish the activity
 * once the reader is blocked. The reader id and reading type come from the arguments that
 * createInstance sets.
 */
package com.weldetec.kahvefali.ui.reader.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.FragmentReaderDetailBinding
import com.weldetec.kahvefali.databinding.ItemBadgeReaderBinding
import com.weldetec.kahvefali.databinding.ItemReaderReviewBinding
import com.weldetec.kahvefali.model.reader.Badge
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.reader.BindingAdapter
import com.weldetec.kahvefali.ui.reader.ReaderNavigation
import com.weldetec.kahvefali.ui.reader.creditText
import com.weldetec.kahvefali.ui.reader.loadPicture
import com.weldetec.kahvefali.ui.reader.statusText
import com.weldetec.kahvefali.widget.TabListener

/**
 * The reader's page: info, badges, about and reviews, favourite, share and block, and the buttons
 * that start a reading or join the reader's chat room.
 */
class ReaderFragment : Fragment() {
    /**
     * Scoped to the activity so ReadersBadgesFragment reads the same loaded reader without
     * fetching it again.
     */
    private val viewModel: ReaderDetailViewModel by activityViewModels()
    private lateinit var binding: FragmentReaderDetailBinding

    /**
     * Read from the arguments on every access. The cast throws if the argument is absent, so
     * instances must come from createInstance.
     */
    private val readingTypeKey get() = requireArguments().getSerializable(READING_TYPE) as ReadingTypeKey

    /**
     * A tap on any badge opens the full badge list; which badge was tapped is not passed on.
     */
    private val badges = BindingAdapter<Badge, ItemBadgeReaderBinding>(R.layout.item_badge_reader) { binding, badge ->
        loadPicture(binding.image, badge.image)
        binding.root.setOnClickListener { viewModel.onBadgesClicked() }
    }

    private val reviews = BindingAdapter<Reader.Review, ItemReaderReviewBinding>(R.layout.item_reader_review) { binding, review ->
        binding.reviewer.text = getString(R.string.reader_review, review.reviewer, review.rating)
        binding.comment.text = review.comment
        // Only the calendar date is shown, without the time.
        binding.date.text = review.date.toLocalDate().toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_reader_detail, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // savedInstanceState is null only on the first creation. After recreation the
        // activity-scoped view model still holds the reader, so it is not requested again.
        if (savedInstanceState == null) viewModel.openReader(requireArguments().getInt(READER_ID), readingTypeKey)
        with(binding) {
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
            toolbar.inflateMenu(R.menu.reader_detail_menu)
            toolbar.setOnMenuItemClickListener {
                // Any menu item other than share is treated as block. Returning true marks the
                // click as handled.
                if (it.itemId == R.id.share_reader) viewModel.onShareClicked() else viewModel.onBlockClicked()
                true
            }
            // The binding has views named badges and reviews, so the qualifier is needed to reach
            // the fragment's adapters of the same names.
            badges.adapter = this@ReaderFragment.badges
            reviews.adapter = this@ReaderFragment.reviews
            favorite.setOnClickListener { viewModel.onFavoriteSwitchChanged() }
            tabs.setOnTabClickListener(TabListener(viewModel::onTabChanged))
            // Uses the loaded reader's own reading type, and falls back to the argument while the
            // reader is not loaded yet.
            readingButton.setOnClickListener { viewModel.onGetReadingClicked(viewModel.reader.value?.readingType ?: readingTypeKey) }
            liveButton.setOnClickListener { viewModel.onGetReadingClicked(ReadingTypeKey.LIVE) }
            chatRoomButton.setOnClickListener { viewModel.onChatRoomJoinClicked() }
        }
        val owner = viewLifecycleOwner
        val context = requireContext()
        with(viewModel) {
            // reader is the single value that show listens to, so a fresh response redraws the
            // page through the observer below.
            readerResponse.observe(owner) { reader.value = it.reader }
            reader.observe(owner) { show(it) }
            loading.observe(owner) { binding.progress.isVisible = it }
            pageVisible.observe(owner) { binding.page.isVisible = it }
            liveStatusAvailable.observe(owner) { binding.liveButton.isVisible = it }
            // true shows the about text and hides the reviews; false does the opposite.
            tabLeft.observe(owner) {
                binding.about.isVisible = it
                binding.reviews.isVisible = !it
            }
            // The event carries a string resource id.
            favoriteMessage.observe(owner, EventObserver { MessageDialogDispatcher().show(context, getString(it)) })
            dialog.observe(owner, EventObserver { ConfirmationDialogDispatcher().show(context, it) })
            addFavoriteDialog.observe(owner, EventObserver { ConfirmationDialogDispatcher().show(context, it) })
            // The event's payload is ignored. The dialog is built here, with openChatRoom as its
            // OK action.
            joinChatRoomDialog.observe(owner, EventObserver {
                ConfirmationDialogDispatcher().show(context, DialogParameters(R.string.reader_join_chat_room, onOk = viewModel::openChatRoom))
            })
            loginEvent.observe(owner, EventObserver { ReaderNavigation.signIn(context) })
            // The reader's id is read with !!, so this event must only fire once a reader is
            // loaded.
            readingType.observe(owner, EventObserver { ReaderNavigation.startReading(context, reader.value!!.id, it) })
            blocked.observe(owner, EventObserver { requireActivity().finish() })
        }
    }

    /**
     * Called on every reader value. It redraws every field and replaces the badge and review rows,
     * treating null lists as empty.
     */
    private fun show(reader: Reader) = with(binding) {
        loadPicture(picture, reader.picture)
        name.text = reader.name
        info.text = statusText(root, reader)
        credit.text = creditText(root, reader.credit, reader.discount, reader.discount?.oldCredit)
        // With no live status, the label is hidden and its text set to null.
        liveStatus.isVisible = reader.liveStatus != null
        liveStatus.text = reader.liveStatus?.let { getString(R.string.reader_live_status, it.credit) }
        this@ReaderFragment.badges.rows = reader.badges.orEmpty()
        this@ReaderFragment.reviews.rows = reader.reviews.orEmpty()
        favorite.isChecked = reader.isFavorite
        chatRoomButton.isVisible = reader.chatRoomStatus != null
        // The about text joins its lines with newlines. listOfNotNull drops a null about and a
        // null tag line, but the types, methods and languages lines are always present, even with
        // an empty list after the label. For example, null about and null tags leave three lines.
        about.text = listOfNotNull(
            reader.about,
            getString(R.string.reader_detail_types, reader.readingTypeKeys.orEmpty().joinToString { ReadingTypeKey.getServerName(it) }),
            getString(R.string.reader_detail_methods, reader.readingMethods.orEmpty().joinToString { getString(ReadingMethod.getName(it)) }),
            getString(R.string.reader_detail_languages, reader.languages.orEmpty().joinToString { it.name }),
            viewModel.mapTagValues(reader.tags)?.filterNotNull()?.joinToString()
        ).joinToString("\n")
    }

    companion object {
        private const val READER_ID = "READER_ID"
        private const val READING_TYPE = "READING_TYPE"

        fun createInstance(readerId: Int, readingTypeKey: ReadingTypeKey) =
            ReaderFragment().apply { arguments = bundleOf(READER_ID to readerId, READING_TYPE to readingTypeKey) }
    }
}
