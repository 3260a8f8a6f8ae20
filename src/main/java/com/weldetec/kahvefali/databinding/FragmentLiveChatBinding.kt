/*
 * Collects the live chat screen's views from root during construction, in declaration order, so a
 * fragment can wire the reader header, the call and session buttons, the translate toggle and the
 * message list with its input row through typed fields. Each lookup searches root's whole subtree
 * for the id.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of fragment_live_chat: the reader, the credits, the calls and the chat. */
class FragmentLiveChatBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val readerName: TextView = root.findViewById(R.id.reader_name)
    val readerStatus: TextView = root.findViewById(R.id.reader_status)
    val credit: TextView = root.findViewById(R.id.credit)
    val report: Button = root.findViewById(R.id.report)
    val endSession: Button = root.findViewById(R.id.end_session)
    val videoCall: Button = root.findViewById(R.id.video_call)
    val voiceCall: Button = root.findViewById(R.id.voice_call)
    /**
     * A CheckBox, so the translate choice is read and set through its checked state.
     */
    val translate: CheckBox = root.findViewById(R.id.translate)
    val messages: RecyclerView = root.findViewById(R.id.messages)
    val messageInput: EditText = root.findViewById(R.id.message_input)
    val send: Button = root.findViewById(R.id.send)
}
