/*
 * RecyclerView adapters for the chat room screens, binding each row through data binding. Each
 * adapter holds a plain list whose setter redraws every row, and reports taps through the lambda
 * given at construction. BindingHolder and inflate are shared, so each adapter only picks its
 * layout and fills the views.
 */
package com.weldetec.kahvefali.ui.chatroom

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemChatRoomHeaderBinding
import com.weldetec.kahvefali.databinding.ItemFeedChatRoomDetailedBinding
import com.weldetec.kahvefali.model.chat_room.ChatRoom
import com.weldetec.kahvefali.model.chat_room.ChatRoomHeaderModel

/**
 * Keeps the binding with its holder; the binding's root is the row view.
 */
class BindingHolder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

/**
 * Inflates without attaching, because RecyclerView adds the row itself. The binding type comes
 * from the call site.
 */
private fun <B : ViewDataBinding> inflate(parent: ViewGroup, layout: Int) =
    BindingHolder<B>(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layout, parent, false))

/** Room cards, in a row when [featured], else full width; their join button goes to [onJoin]. */
@SuppressLint("NotifyDataSetChanged")
class ChatRoomAdapter(private val featured: Boolean, private val onJoin: (ChatRoom) -> Unit) :
    RecyclerView.Adapter<BindingHolder<ItemFeedChatRoomDetailedBinding>>() {

    /**
     * Every assignment redraws the whole list, with no per-item diffing.
     */
    var rooms: List<ChatRoom> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = rooms.size

    /**
     * The featured flag only picks the layout: the horizontal card for the featured row, the
     * full-width one otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = inflate<ItemFeedChatRoomDetailedBinding>(
        parent, if (featured) R.layout.item_feed_chat_room_detailed else R.layout.item_vertical_feed_chat_room_detailed
    )

    override fun onBindViewHolder(holder: BindingHolder<ItemFeedChatRoomDetailedBinding>, position: Int) = with(holder.binding) {
        val room = rooms[position]
        // Glide is tied to the image view, so a recycled row's earlier load is replaced by this
        // one.
        Glide.with(image).load(room.image).into(image)
        name.text = room.name
        description.text = room.description
        // A null participant count or entry credit shows as 0.
        details.text = root.context.getString(R.string.feed_room_details, room.participant ?: 0, room.entryCredit ?: 0)
        // The listener is set again on each bind, so a recycled row joins its current room and not
        // an earlier one.
        join.setOnClickListener { onJoin(room) }
    }
}

/** The room categories; a tap goes to [onClick], the chosen one is bold. */
@SuppressLint("NotifyDataSetChanged")
class ChatRoomHeaderAdapter(private val onClick: (ChatRoomHeaderModel) -> Unit) :
    RecyclerView.Adapter<BindingHolder<ItemChatRoomHeaderBinding>>() {

    /**
     * Assigning redraws every header, the same way rooms does.
     */
    var headers: List<ChatRoomHeaderModel> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = headers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        inflate<ItemChatRoomHeaderBinding>(parent, R.layout.item_chat_room_header)

    override fun onBindViewHolder(holder: BindingHolder<ItemChatRoomHeaderBinding>, position: Int) {
        val header = headers[position]
        holder.binding.title.text = header.feedCategory.title
        // The typeface is set in both cases because a recycled row keeps its last style.
        holder.binding.title.setTypeface(null, if (header.selected) Typeface.BOLD else Typeface.NORMAL)
        holder.binding.title.setOnClickListener { onClick(header) }
    }
}
