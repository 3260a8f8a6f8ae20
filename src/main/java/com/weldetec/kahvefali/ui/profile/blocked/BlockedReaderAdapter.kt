/*
 * Holds a list of banned readers and binds each one to a row with a name, blocked-at text and
 * picture. submitList replaces the whole list. removeReader drops one row by reader id and sends
 * an item-removed notification. Each row records where its last touch went down and passes those
 * coordinates with the tap, so the screen can place its menu at that point.
 */
package com.weldetec.kahvefali.ui.profile.blocked

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemBlockedReaderBinding
import com.weldetec.kahvefali.model.ban.BannedReaderResponse

/**
 * The blocked readers' rows. A tap calls [onItemClick] with where the row was touched, the row's
 * view and the row's reader id, so the screen can open its unblock menu there.
 */
class BlockedReaderAdapter(
    private val context: Context,
    private val onItemClick: (x: Float, y: Float, view: View, readerId: Int?) -> Unit
) : RecyclerView.Adapter<BlockedReaderAdapter.ViewHolder>() {
    /**
     * Owned by the adapter. submitList copies the given list's elements into it.
     */
    private val items = mutableListOf<BannedReaderResponse>()

    class ViewHolder(val binding: ItemBlockedReaderBinding) : RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<BannedReaderResponse>) {
        items.clear()
        items.addAll(list)
        // The whole list may have changed, so every row is redrawn.
        notifyDataSetChanged()
    }

    /** Removes the row of the reader [readerId]. */
    fun removeReader(readerId: Int) {
        val index = items.indexOfFirst { it.readerId == readerId }
        // An id that is not in the list leaves the rows unchanged.
        if (index < 0) return
        items.removeAt(index)
        // Notifies only the removed position, so the rows after it move up by one without a full
        // redraw.
        notifyItemRemoved(index)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_blocked_reader, parent, false))

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.binding) {
            name.text = item.reader?.name
            // A null blocked-at value shows as an empty string inside the formatted text.
            blockedAt.text = context.getString(R.string.blocked_at, item.blockedAt.orEmpty())
            Glide.with(context).load(item.reader?.picture).placeholder(R.drawable.photo_placeholder).into(photo)
            // Created on each bind and holds this row's last touch-down point. It stays at 0, 0
            // until the row is touched, for example when the click comes from the keyboard.
            var touch = floatArrayOf(0f, 0f)
            root.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) touch = floatArrayOf(event.x, event.y)
                // Returns false so the touch still reaches click handling.
                false
            }
            // Reads touch when the click fires, so it gets the down point of the tap that caused
            // it.
            root.setOnClickListener { onItemClick(touch[0], touch[1], root, item.readerId) }
        }
    }
}
