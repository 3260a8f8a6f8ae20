/*
 * Shows the state of a call request to the reader, driven by the signals LiveViewModel posts. The
 * countdown is visible only while a call or reading request is still out. Each answer type maps to
 * its own status text, filled with the reader's name. The view model is shared with the activity,
 * so the request state outlives this fragment. Cancel withdraws a request that is still waiting,
 * or just leaves once the request has been answered.
 */
package com.weldetec.kahvefali.ui.reading.live.callrequest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.databinding.FragmentCallRequestBinding
import com.weldetec.kahvefali.model.reading.SignalData.Type
import com.weldetec.kahvefali.ui.reading.live.LiveViewModel

/** The call request to the reader: waiting (with the time left), accepted, busy, refused or timed out. */
class CallRequestFragment : Fragment() {
    private val viewModel: LiveViewModel by activityViewModels { AppContainer.get().viewModelFactory }
    private lateinit var binding: FragmentCallRequestBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_call_request, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The signal observer and the cancel button share this flag. It starts true, so a cancel
        // tapped before the first signal still withdraws the request.
        var waiting = true
        viewModel.signalLiveData.observe(viewLifecycleOwner) { event ->
            val type = event.peekContent().type
            // Any type other than the two "sent" types counts as answered, which hides the
            // countdown and turns cancel into a plain back.
            waiting = type == Type.CALL_REQUEST_SENT || type == Type.READING_REQUEST_SENT
            binding.countdown.visibility = if (waiting) View.VISIBLE else View.GONE
            val status = when (type) {
                Type.CALL_REQUEST_APPROVED -> R.string.live_call_accepted
                Type.CALL_REQUEST_REJECTED -> R.string.live_call_rejected
                Type.READING_REQUEST_TIME_OUT -> R.string.live_call_timed_out
                // A reader status change while the request is out is shown as the reader being
                // busy.
                Type.READER_STATUS_UPDATED -> R.string.live_call_busy
                else -> R.string.live_call_waiting
            }
            // An unknown reader gives an empty name in the string rather than "null".
            binding.callStatus.text = getString(status, viewModel.reader.value?.name.orEmpty())
        }
        viewModel.requestTimeLeft.observe(viewLifecycleOwner) { binding.countdown.text = it }
        // The call screen takes this one's place: off the back stack, so ending the call returns to the chat.
        viewModel.isReaderPresent.observe(viewLifecycleOwner) { if (it) parentFragmentManager.popBackStack() }
        // The value of waiting at the time of the tap decides whether cancel goes to the server or
        // only pops the back stack.
        binding.cancel.setOnClickListener {
            if (waiting) viewModel.cancelCallRequest() else parentFragmentManager.popBackStack()
        }
    }
}
