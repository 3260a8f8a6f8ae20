/*
 * Lists inbox readings from InboxReadingsViewModel in a PagedAdapter and asks for the next page
 * when the list scrolls near its end. Each emitted page is handed to the adapter's addItems. Every
 * reload, whether from resume, swipe-to-refresh or the view model's reset event, first empties the
 * adapter and then asks the view model to start over. One-shot events from the view model open a
 * reading's detail screen, show a confirmation dialog or show an error message.
 */
package com.weldetec.kahvefali.ui.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.FragmentInboxReadingsBinding
import com.weldetec.kahvefali.databinding.ItemReadingBinding
import com.weldetec.kahvefali.model.inbox.ReadingInboxItem
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.readingdetail.ReadingDetailActivity
import com.weldetec.kahvefali.util.TimeFormatter

/** The inbox's readings, newest first, page by page: a tap opens one, its bin deletes it. */
class InboxReadingsFragment : Fragment() {
    /**
     * Built by the app-wide factory from AppContainer and scoped to this fragment.
     */
    private val viewModel by viewModels<InboxReadingsViewModel> { AppContainer.get().viewModelFactory }

    /**
     * Created with the fragment rather than with its view, so the same adapter is attached again
     * when the view is recreated.
     */
    private val adapter = PagedAdapter<ItemReadingBinding, ReadingInboxItem>(R.layout.item_reading) { binding, item ->
        binding.typeIcon.setImageResource(ReadingTypeKey.getOfflineSecondaryIcon(item.readerProductType))
        binding.title.text = item.title
        // Joins the reading method's name and the formatted date with a middle dot.
        binding.info.text = "${binding.root.context.getString(ReadingMethod.getName(item.readingMethod))} · ${TimeFormatter.format(item.date)}"
        // The unseen marker shows only while item.seen is false.
        binding.unseen.visibility = if (item.seen) View.GONE else View.VISIBLE
        binding.root.setOnClickListener { viewModel.onItemSelected(item) }
        binding.deleteButton.setOnClickListener { viewModel.onDeleteClicked(item.readingId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentInboxReadingsBinding>(inflater, R.layout.fragment_inbox_readings, container, false)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.onScrolledNearEnd { viewModel.loadNextPage() }
        binding.swipeRefresh.setOnRefreshListener { reload() }
        viewModel.isLoading.observe(viewLifecycleOwner) { binding.swipeRefresh.isRefreshing = it }
        // orEmpty turns a null item list into an empty one, so a page with no list adds nothing.
        viewModel.inboxItems.observe(viewLifecycleOwner) { adapter.addItems(it.inboxItems.orEmpty()) }
        viewModel.resetEvent.observe(viewLifecycleOwner, EventObserver { reload() })
        viewModel.selectedItem.observe(viewLifecycleOwner, EventObserver {
            // Passes both the reading's id and whether it was already seen to the detail screen.
            startActivity(ReadingDetailActivity.createIntent(requireContext(), it.readingId, it.seen))
        })
        viewModel.dialog.observe(viewLifecycleOwner, EventObserver {
            AppContainer.get().get(ConfirmationDialogDispatcher::class.java).show(requireContext(), it)
        })
        viewModel.errorMessage.observe(viewLifecycleOwner, EventObserver {
            // A null error, or one whose text is empty, falls back to the generic server error
            // string.
            val message = it?.toString().orEmpty().ifEmpty { getString(R.string.warning_server_error) }
            AppContainer.get().get(MessageDialogDispatcher::class.java).showMessage(requireContext(), message)
        })
        return binding.root
    }

    /** Reloads from the first page each time the list shows, so opened readings show as seen. */
    override fun onResume() {
        super.onResume()
        reload()
    }

    /**
     * Clears the rows before the reset, so no earlier rows are left when the first page arrives
     * again.
     */
    private fun reload() {
        adapter.clearItems()
        viewModel.resetAndReload()
    }
}
