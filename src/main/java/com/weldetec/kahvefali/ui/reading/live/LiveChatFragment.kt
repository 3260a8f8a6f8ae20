/*
 * Shows the live chat from the shared LiveViewModel: the message list, the reader's name and
 * status, the credit, and buttons that send text, request a video or voice call, end the session,
 * open the report and switch translation. Overlays such as the call request and the report are
 * added on top of this fragment in its own container through show. The chat stays alive
 * underneath, and going back removes the overlay.
 */
package com.weldetec.kahvefali.ui.reading.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.FragmentLiveChatBinding
import com.weldetec.kahvefali.model.reader.ReaderStatusType
import com.weldetec.kahvefali.ui.reading.live.callrequest.CallRequestFragment

/** The live reading's chat: the reader, the credits, the messages, and the buttons that start a call. */
class LiveChatFragment : Fragment() {
    private val viewModel: LiveViewModel by activityViewModels { AppContainer.get().viewModelFactory }
    private lateinit var binding: FragmentLiveChatBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_chat, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter reads the translation state each time a row is bound, not when the adapter
        // is made.
        val adapter = LiveMessageAdapter(viewModel::onSignalClicked) { viewModel.translateEnabledLiveData.value == true }
        // Rows stack from the bottom, as a chat does.
        binding.messages.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        binding.messages.adapter = adapter
        // The scroll runs in submitList's commit callback, after the diff is applied. An empty
        // list is skipped, because position -1 would be invalid.
        viewModel.messages.observe(viewLifecycleOwner) { messages ->
            adapter.submitList(messages) { if (messages.isNotEmpty()) binding.messages.scrollToPosition(messages.size - 1) }
        }
        // Switching translation leaves the list unchanged, so a diff would rebind nothing; every
        // row is redrawn instead to swap its text.
        viewModel.translateEnabledLiveData.observe(viewLifecycleOwner) { adapter.notifyDataSetChanged() }
        viewModel.reader.observe(viewLifecycleOwner) { binding.readerName.text = it?.name }
        // Any other status, null included, shows offline.
        viewModel.readerStatus.observe(viewLifecycleOwner) { status ->
            binding.readerStatus.setText(when (status) {
                ReaderStatusType.ONLINE -> R.string.live_reader_online
                ReaderStatusType.BUSY -> R.string.live_reader_busy
                else -> R.string.live_reader_offline
            })
        }
        viewModel.credit.observe(viewLifecycleOwner) { binding.credit.text = getString(R.string.live_credit, it ?: 0) }
        // Each call request opens the request screen over the chat.
        viewModel.callRequestEvents.observe(viewLifecycleOwner, EventObserver { show(CallRequestFragment()) })
        viewModel.batteryReportSent.observe(viewLifecycleOwner, EventObserver {
            Toast.makeText(requireContext(), R.string.live_battery_sent, Toast.LENGTH_SHORT).show()
        })
        binding.send.setOnClickListener {
            viewModel.sendMessage(binding.messageInput.text.toString())
            // The input is cleared even for blank text, which sendMessage ignores.
            binding.messageInput.text = null
        }
        binding.videoCall.setOnClickListener { viewModel.onVideoCallClicked() }
        binding.voiceCall.setOnClickListener { viewModel.onVoiceCallClicked() }
        binding.endSession.setOnClickListener { viewModel.onEndSessionClicked() }
        binding.report.setOnClickListener { show(LiveChatReaderReportFragment()) }
        binding.translate.setOnCheckedChangeListener { _, checked -> viewModel.setTranslation(checked) }
    }

    /** Puts [fragment] over the chat, in the same container. */
    private fun show(fragment: Fragment) {
        // add rather than replace keeps the chat alive underneath. id is this fragment's container
        // id, and the back stack entry lets back or popBackStack remove the overlay, which fades
        // in.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
            .addToBackStack(null)
            .add(id, fragment)
            .commit()
    }
}
