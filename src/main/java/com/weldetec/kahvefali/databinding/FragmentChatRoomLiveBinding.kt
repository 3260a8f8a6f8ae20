/*
 * Finds the live chat room screen's views once, at construction. These are the reader's photo and
 * name, the room title, the connection count, the video frame, the room and message lists, and the
 * message input with its send and private chat buttons. None of them are wired here.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of fragment_chat_room_live: the room, the reader's video, the messages and the inputs. */
class FragmentChatRoomLiveBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val readerPhoto: ImageView = root.findViewById(R.id.reader_photo)
    val title: TextView = root.findViewById(R.id.title)
    val readerName: TextView = root.findViewById(R.id.reader_name)
    val connectionCount: TextView = root.findViewById(R.id.connection_count)
    val loading: ProgressBar = root.findViewById(R.id.loading)
    val share: Button = root.findViewById(R.id.share)
    val close: Button = root.findViewById(R.id.close)
    /**
     * readerVideo is typed only as a FrameLayout; whatever renders the video sits inside it and is
     * not exposed by this binding.
     */
    val readerVideo: FrameLayout = root.findViewById(R.id.reader_video)
    val joinedInfo: TextView = root.findViewById(R.id.joined_info)
    val popupMessage: TextView = root.findViewById(R.id.popup_message)
    val otherRooms: RecyclerView = root.findViewById(R.id.other_rooms)
    val messages: RecyclerView = root.findViewById(R.id.messages)
    /**
     * messagesOff is a TextView separate from the messages list, so switching between them is up
     * to the caller.
     */
    val messagesOff: TextView = root.findViewById(R.id.messages_off)
    val privateChat: Button = root.findViewById(R.id.private_chat)
    val messageInput: EditText = root.findViewById(R.id.message_input)
    val send: Button = root.findViewById(R.id.send)
}
