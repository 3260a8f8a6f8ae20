/*
 * Lists the user's live chats in pages. InboxChatsViewModel delivers each page, which is appended
 * to a PagedAdapter, and scrolling near the end asks for the next page. Pulling to refresh, a
 * successful delete and every resume all clear the list and reset the view model, so loading
 * starts again from the first page. Selecting a chat opens the live screen with the reader id from
 * the view model. Delete confirmations and errors open through dispatchers taken from the app
 * container.
 */
package com.weldetec.kahvefali.ui.inbox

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
import com.weldetec.kahvefali.databinding.FragmentInboxChatsBinding
import com.weldetec.kahvefali.databinding.ItemChatBinding
import com.weldetec.kahvefali.model.inbox.Chat
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.reading.live.LiveActivity

/** The inbox's live chats, page by page: a tap opens the chat with the reader, its bin clears it. */
class InboxChatsFragment : Fragment() {
    private val viewModel by viewModels<InboxChatsViewModel> { AppContainer.get().viewModelFactory }

    /**
     * The adapter is a fragment property, so it outlives view recreation; reload clears it
     * whenever paging restarts.
     */
    private val adapter = PagedAdapter<ItemChatBinding, Chat>(R.layout.item_chat) { binding, chat ->
        Glide.with(binding.readerPhoto).load(chat.reader.picture).into(binding.readerPhoto)
        binding.readerName.text = chat.reader.name
        binding.lastMessage.text = chat.signalData?.text
        // The count text is always filled, but it is shown only when there is at least one unread
        // message.
        binding.unreadCount.text = binding.root.context.getString(R.string.inbox_unread_count, chat.unreadMessageCount)
        binding.unreadCount.visibility = if (chat.unreadMessageCount > 0) View.VISIBLE else View.GONE
        binding.root.setOnClickListener { viewModel.onChatSelected(chat) }
        binding.deleteButton.setOnClickListener { viewModel.confirmDeleteChat(chat.id) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentInboxChatsBinding>(inflater, R.layout.fragment_inbox_chats, container, false)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.onScrolledNearEnd { viewModel.loadNextPage() }
        binding.swipeRefresh.setOnRefreshListener { reload() }
        viewModel.loadingData.observe(viewLifecycleOwner) { binding.swipeRefresh.isRefreshing = it }
        // Each emitted page is appended; clearing happens only in reload.
        viewModel.chatsLive.observe(viewLifecycleOwner) { adapter.addItems(it.chats) }
        // After a chat is removed, the list is rebuilt from the first page.
        viewModel.removeSuccessLive.observe(viewLifecycleOwner, EventObserver { reload() })
        viewModel.readerIdLive.observe(viewLifecycleOwner, EventObserver {
            startActivity(LiveActivity.createIntent(requireContext(), it))
        })
        viewModel.deleteDialogLive.observe(viewLifecycleOwner, EventObserver {
            // The view model supplies the confirmation to show; the delete itself waits for the
            // user's answer to that dialog.
            AppContainer.get().get(ConfirmationDialogDispatcher::class.java).show(requireContext(), it)
        })
        viewModel.errorLive.observe(viewLifecycleOwner, EventObserver {
            // A null error, or one whose text is empty, falls back to the generic server error
            // message.
            val message = it?.toString().orEmpty().ifEmpty { getString(R.string.warning_server_error) }
            AppContainer.get().get(MessageDialogDispatcher::class.java).showMessage(requireContext(), message)
        })
        return binding.root
    }

    /** Reloads from the first page each time the list shows, so read chats lose their count. */
    override fun onResume() {
        super.onResume()
        reload()
    }

    private fun reload() {
        // The list is emptied before reset, so pages that arrive after reset fill an empty list.
        adapter.clearItems()
        viewModel.reset()
    }
}
