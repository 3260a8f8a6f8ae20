/*
 * Provides a generic RecyclerView adapter that appends pages of items and binds each item with a
 * supplied lambda, plus the notifications list built on it and a scroll listener that asks for
 * more data near the end. Holders keep the binding typed as B, so the bind lambda can reach the
 * layout's views directly. A screen pairs the adapter with onScrolledNearEnd to load pages, and
 * calls clearItems before starting again from the first page.
 */
package com.weldetec.kahvefali.ui.inbox

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemNotificationBinding
import com.weldetec.kahvefali.model.inbox.InboxItem
import com.weldetec.kahvefali.util.TimeFormatter

/** A list of [T] that grows page by page, each item shown in [layout] by [bind]. */
open class PagedAdapter<B : ViewDataBinding, T>(
    private val layout: Int,
    private val bind: (B, T) -> Unit
) : RecyclerView.Adapter<PagedAdapter.Holder<B>>() {
    class Holder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    private val items = mutableListOf<T>()

    /**
     * Only the appended range is announced. With 20 items and a page of 10, the size becomes 30,
     * and positions 20 to 29 are reported as inserted.
     */
    fun addItems(page: List<T>) {
        items += page
        notifyItemRangeInserted(items.size - page.size, page.size)
    }

    /**
     * Clearing redraws the whole list rather than announcing a removed range.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder<B>(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layout, parent, false))

    /**
     * Every item uses the same layout, so the adapter has one view type and binds by position
     * alone.
     */
    override fun onBindViewHolder(holder: Holder<B>, position: Int) = bind(holder.binding, items[position])
}

/** The notifications: title, message and date; a tap opens what the notification points to. */
class InboxAdapter(viewModel: NotificationsViewModel) :
    PagedAdapter<ItemNotificationBinding, InboxItem>(R.layout.item_notification, { binding, item ->
        binding.title.text = item.title
        binding.message.text = item.message
        /**
         * A missing date leaves the date text empty.
         */
        binding.date.text = item.date?.let { TimeFormatter.format(it) }
        binding.root.setOnClickListener { viewModel.onItemClick(item) }
    })

/** Calls [loadMore] whenever the list is scrolled to within 5 items of its end. */
fun RecyclerView.onScrolledNearEnd(loadMore: () -> Unit) = addOnScrollListener(object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val count = adapter?.itemCount ?: 0
        // The check runs on every scroll event. With 40 items, any last visible position of 35 or
        // more calls loadMore, and it keeps calling while the list stays near the end. An empty
        // list never calls it. The layout manager must be a LinearLayoutManager, otherwise the
        // cast throws.
        if (count > 0 && (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= count - 5) loadMore()
    }
})
