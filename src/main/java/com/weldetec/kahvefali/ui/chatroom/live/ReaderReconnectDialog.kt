/*
 * A non-cancelable dialog; its owner updates the timer text through setTimerText while it is
 * shown.
 */
package com.weldetec.kahvefali.ui.chatroom.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.DialogChatRoomReaderReconnectBinding

/** Tells that the reader's connection dropped, with the time left for them to come back. */
class ReaderReconnectDialog : DialogFragment() {
    /**
     * Set in onCreateView; before that, setTimerText does nothing because the null binding is
     * skipped.
     */
    private var binding: DialogChatRoomReaderReconnectBinding? = null

    fun setTimerText(text: String) {
        binding?.timer?.text = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back and outside taps are ignored, so only its owner can close it.
        isCancelable = false
        return DataBindingUtil.inflate<DialogChatRoomReaderReconnectBinding>(inflater, R.layout.dialog_chat_room_reader_reconnect, container, false)
            .also { binding = it }.root
    }

    companion object {
        fun newInstance() = ReaderReconnectDialog()
    }
}
