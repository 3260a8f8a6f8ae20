/*
 * Keeps an append-only list of received messages and binds each one to
 * item_chat_room_live_message. The live room calls add for each new message and then scrolls to
 * the end.
 */
package com.weldetec.kahvefali.ui.chatroom.live

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemChatRoomLiveMessageBinding
import com.weldetec.kahvefali.model.chat_room.ReceiveMessage
import com.weldetec.kahvefali.ui.chatroom.BindingHolder

/** The room's messages as they arrive, each with its sender's name and photo. */
class ChatRoomMessageAdapter : RecyclerView.Adapter<BindingHolder<ItemChatRoomLiveMessageBinding>>() {
    /**
     * Only add changes this list and nothing is removed, so the position of a row never shifts.
     */
    private val messages = mutableListOf<ReceiveMessage>()

    fun add(message: ReceiveMessage) {
        messages += message
        // Only the new last row is announced, so existing rows are not rebound; the first add
        // announces position 0.
        notifyItemInserted(messages.size - 1)
    }

    override fun getItemCount() = messages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BindingHolder<ItemChatRoomLiveMessageBinding>(
        DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_chat_room_live_message, parent, false)
    )

    override fun onBindViewHolder(holder: BindingHolder<ItemChatRoomLiveMessageBinding>, position: Int) = with(holder.binding) {
        val message = messages[position]
        // A message without a photo shows the placeholder.
        Glide.with(photo).load(message.userProfilePhoto).placeholder(R.drawable.photo_placeholder).into(photo)
        name.text = message.name
        text.text = message.text
    }
}
