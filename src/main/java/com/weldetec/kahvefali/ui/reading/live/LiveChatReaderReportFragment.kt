/*
 * Takes the user's words about the reader and hands them to the activity-wide LiveViewModel, which
 * sends them over the socket. The screen closes as soon as the request is handed over.
 */
package com.weldetec.kahvefali.ui.reading.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.databinding.FragmentLiveChatReaderReportBinding

/** The user's report about the reader; the server's answer comes as a message. */
class LiveChatReaderReportFragment : Fragment() {
    private val viewModel: LiveViewModel by activityViewModels { AppContainer.get().viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentLiveChatReaderReportBinding>(inflater, R.layout.fragment_live_chat_reader_report, container, false)
        binding.sendReport.setOnClickListener {
            val text = binding.reportText.text.toString()
            // Blank text does nothing and the screen stays open; any other text is trimmed before
            // it is sent.
            if (text.isNotBlank()) {
                viewModel.reportReader(text.trim())
                parentFragmentManager.popBackStack()
            }
        }
        return binding.root
    }
}
