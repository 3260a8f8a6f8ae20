/*
 * Binds the activity-shared ChatRoomViewModel to the live room layout. Every view is driven by
 * observers set up in onCreateView, and every click is passed back to the view model. Messages,
 * join texts, share links and room offers arrive through EventObserver wrappers. Loading, counts
 * and enabled flags are observed directly. The video subscriber is the only state kept in the
 * fragment, and it is swapped whenever the stream changes.
 */
package com.weldetec.kahvefali.ui.chatroom.live

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.opentok.android.Subscriber
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.FragmentChatRoomLiveBinding
import com.weldetec.kahvefali.model.chat_room.ChatRoom
import com.weldetec.kahvefali.ui.chatroom.ChatRoomAdapter
import com.weldetec.kahvefali.ui.chatroom.ChatRoomViewModel
import com.weldetec.kahvefali.ui.dialogs.ConfirmationDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import javax.inject.Inject

/**
 * An open chat room (fragment_chat_room_live): the reader's video, the messages and who joined, the
 * count of listeners, sending messages and asking the reader for a private reading. When the room
 * cannot go on, other rooms are offered in its place.
 */
class ChatRoomLiveFragment : Fragment() {
    /**
     * Filled by the inject call in onCreate, so it is set before onCreateView uses it.
     */
    @Inject lateinit var confirmationDialogDispatcher: ConfirmationDialogDispatcher
    /**
     * Scoped to the activity and built by the app's factory, so it outlives this fragment's view
     * and is shared with the activity's other fragments.
     */
    private val viewModel: ChatRoomViewModel by activityViewModels { AppContainer.get().viewModelFactory }
    /**
     * The subscriber currently shown in readerVideo; it is replaced on every streamLiveData
     * change, so at most one is subscribed through this fragment.
     */
    private var subscriber: Subscriber? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are filled before any later
        // lifecycle code reads them.
        AppContainer.get().inject(this)
        super.onCreate(savedInstanceState)
        // startChat runs only on a fresh creation; when the fragment is recreated with saved
        // state, it relies on the activity-scoped view model still holding the room.
        if (savedInstanceState == null) viewModel.startChat()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentChatRoomLiveBinding>(inflater, R.layout.fragment_chat_room_live, container, false)
        val messages = ChatRoomMessageAdapter()
        // stackFromEnd keeps the messages anchored to the bottom, next to the input, as in a chat.
        binding.messages.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        binding.messages.adapter = messages
        // Tapping an offered room asks the view model to join that room by its id.
        val otherRooms = ChatRoomAdapter(false) { viewModel.onJoinRoom(it.id) }
        binding.otherRooms.layoutManager = LinearLayoutManager(requireContext())
        binding.otherRooms.adapter = otherRooms

        // A null room clears the title and name, and Glide shows the placeholder for the missing
        // picture.
        viewModel.chatStartResponse.observe(viewLifecycleOwner) { room ->
            binding.title.text = room?.title
            binding.readerName.text = room?.reader?.name
            Glide.with(binding.readerPhoto).load(room?.reader?.picture).placeholder(R.drawable.photo_placeholder).into(binding.readerPhoto)
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { binding.loading.isVisible = it }
        viewModel.currentConnectionCount.observe(viewLifecycleOwner) { binding.connectionCount.text = getString(R.string.chat_room_listening, it) }
        // Appends the message and scrolls to the new last index; with 5 messages, the list scrolls
        // to position 4.
        viewModel.receivedMessage.observe(viewLifecycleOwner, EventObserver {
            messages.add(it)
            binding.messages.scrollToPosition(messages.itemCount - 1)
        })
        // Shows the join text, then calls onDismissInfoDialog right away; the banner is hidden
        // only when infoDialogDismissed fires, which calls hideInfo.
        viewModel.joinedUserInfoText.observe(viewLifecycleOwner, EventObserver {
            binding.joinedInfo.text = it
            viewModel.isInfoVisible.value = true
            viewModel.onDismissInfoDialog()
        })
        viewModel.infoDialogDismissed.observe(viewLifecycleOwner, EventObserver { viewModel.hideInfo() })
        // The banner's visibility follows only isInfoVisible, so showing and hiding both go
        // through it.
        viewModel.isInfoVisible.observe(viewLifecycleOwner) { binding.joinedInfo.isVisible = it }
        viewModel.messageEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.send.isEnabled = enabled
            binding.messageInput.isEnabled = enabled
            // The messages-off note shows only once a room has started; while chatStartResponse
            // has no value, a disabled input shows no note.
            binding.messagesOff.isVisible = !enabled && viewModel.chatStartResponse.value != null
        }
        viewModel.messageSent.observe(viewLifecycleOwner, EventObserver { viewModel.resetSending() })
        // One check for both flags: the button is enabled only while private chat is allowed and
        // no request has gone out. Each observer reads both values, so a change to either one
        // updates the button.
        val showPrivateChat = { _: Any? ->
            binding.privateChat.isEnabled = viewModel.privateChatEnabled.value == true && viewModel.privateRequestSent.value != true
        }
        viewModel.privateChatEnabled.observe(viewLifecycleOwner, showPrivateChat)
        viewModel.privateRequestSent.observe(viewLifecycleOwner, showPrivateChat)
        // A null credit shows as 0 in the button text.
        viewModel.liveCredit.observe(viewLifecycleOwner) { binding.privateChat.text = getString(R.string.chat_room_private_chat, it ?: 0) }
        viewModel.showPrivateRequestDialog.observe(viewLifecycleOwner) { show ->
            if (show) {
                // The positive button calls onSendRequest; the negative button only closes the
                // dialog.
                viewModel.hidePrivateRequestDialog()
                confirmationDialogDispatcher.show(requireContext(), DialogParameters(R.string.chat_room_private_request,
                    positiveButtonRes = R.string.chat_room_send_request, negativeButtonRes = R.string.live_no) { viewModel.onSendRequest() })
            }
        }
        // The old subscriber is unsubscribed and its view removed first, so a new stream never
        // leaves two videos, and a null stream leaves readerVideo empty.
        viewModel.streamLiveData.observe(viewLifecycleOwner) { stream ->
            subscriber?.let { viewModel.session?.unsubscribe(it) }
            binding.readerVideo.removeAllViews()
            subscriber = stream?.let { Subscriber.Builder(requireContext(), it).build() }?.also {
                viewModel.session?.subscribe(it)
                binding.readerVideo.addView(it.view)
            }
        }
        // Opens the system share sheet with the link as plain text.
        viewModel.showShareLinkEvent.observe(viewLifecycleOwner, EventObserver { link ->
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link), null))
        })
        viewModel.closeClicked.observe(viewLifecycleOwner, EventObserver {
            // The room is cleared in the view model before going back, because the view model
            // outlives this fragment.
            viewModel.clearChatRoom()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        })
        // Builds one observer per end state; all three show the same popup and room list and
        // differ only in the message resource.
        val offerRooms = { message: Int ->
            EventObserver<List<ChatRoom>> { rooms ->
                binding.popupMessage.setText(message)
                binding.popupMessage.isVisible = true
                // Assigning replaces any rooms offered before.
                otherRooms.rooms = rooms
                binding.otherRooms.isVisible = true
            }
        }
        viewModel.closedRoomRooms.observe(viewLifecycleOwner, offerRooms(R.string.chat_room_has_ended))
        viewModel.roomIsFullRooms.observe(viewLifecycleOwner, offerRooms(R.string.room_is_full))
        viewModel.privateChatTransferRooms.observe(viewLifecycleOwner, offerRooms(R.string.chat_room_ended_with_private))

        binding.readerName.setOnClickListener { viewModel.onReaderClicked() }
        binding.readerPhoto.setOnClickListener { viewModel.onReaderClicked() }
        binding.share.setOnClickListener { viewModel.onShareChatRoomLink() }
        binding.close.setOnClickListener { viewModel.onCloseClicked() }
        binding.privateChat.setOnClickListener { viewModel.onShowPrivateRequestDialog() }
        // The input view itself is handed over, not its text.
        binding.send.setOnClickListener { viewModel.onSendText(binding.messageInput) }
        return binding.root
    }
}
