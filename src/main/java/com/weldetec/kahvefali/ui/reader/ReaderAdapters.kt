/*
 * Holds the data-binding list pieces that the reader screens share. BindingAdapter takes a layout
 * id and a bind lambda, so each screen declares its rows inline without writing a holder class.
 * The free functions turn reader values into picture loads and display strings, and
 * ReaderListAdapter combines them to fill reader rows.
 */
package com.weldetec.kahvefali.ui.reader

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemReaderBinding
import com.weldetec.kahvefali.model.reader.Reader
import com.weldetec.kahvefali.model.reader.ReaderStatusType

/**
 * Keeps the row's binding so the bind lambda can reach its views directly.
 */
class BindingHolder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

/** Rows of [T] in the layout [layout], each filled by [bind]; setting [rows] replaces them all. */
open class BindingAdapter<T, B : ViewDataBinding>(private val layout: Int, private val bind: (B, T) -> Unit) :
    RecyclerView.Adapter<BindingHolder<B>>() {
    /**
     * Setting rows swaps the whole list and calls notifyDataSetChanged. There is no diffing, so
     * every visible row rebinds and no item animations run.
     */
    var rows: List<T> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = rows.size

    /**
     * The layout passed to the constructor must generate the binding class B, because the inflated
     * binding is typed as B here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingHolder<B>(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layout, parent, false))

    /**
     * The row's click listeners are set inside bind, so each reuse of a holder captures the item
     * now at that position.
     */
    override fun onBindViewHolder(holder: BindingHolder<B>, position: Int) = bind(holder.binding, rows[position])
}

/** Loads the picture at [url] into [view], showing the placeholder until it comes. */
fun loadPicture(view: ImageView, url: String?) {
    // Glide ties the request to the view, so a new load into a reused view replaces the earlier
    // one.
    Glide.with(view).load(url).placeholder(R.drawable.photo_placeholder).into(view)
}

/** The reader's status and rating, as one line. */
fun statusText(view: View, reader: Reader): String = view.context.getString(
    R.string.reader_info,
    view.context.getString(
        when (reader.status) {
            // ONLINE and BUSY get their own labels. Every other status, including null, shows as
            // offline.
            ReaderStatusType.ONLINE -> R.string.reader_status_online
            ReaderStatusType.BUSY -> R.string.reader_status_busy
            else -> R.string.reader_status_offline
        }
    ),
    reader.rating ?: 0f
)

/** The reader's credit, with the price before the discount when there is one. */
fun creditText(view: View, credit: Int, discount: Reader.Discount?, oldCredit: Int?): String =
    if (discount == null || oldCredit == null) view.context.getString(R.string.reader_credit, credit)
    else view.context.getString(R.string.reader_credit_discounted, credit, oldCredit, discount.percent)

/**
 * The readers of a list. A tap on a row calls [onOpen], its button [onReading]; [tags] gives the
 * tags shown under a reader, and [live] whether the live credit is shown.
 */
class ReaderListAdapter(
    onOpen: (Reader) -> Unit,
    onReading: (Reader) -> Unit,
    tags: (Reader) -> List<String?>? = { null },
    live: () -> Boolean = { false }
) : BindingAdapter<Reader, ItemReaderBinding>(R.layout.item_reader, { binding, reader ->
    loadPicture(binding.picture, reader.picture)
    binding.name.text = reader.name
    binding.info.text = statusText(binding.root, reader)
    // The live flag is read again on every bind. In live mode the live credit is shown, falling
    // back to the normal credit when it is null, next to the live old price.
    binding.credit.text = if (live()) {
        creditText(binding.root, reader.liveCredit ?: reader.credit, reader.discount, reader.discount?.oldCreditLive)
    } else {
        creditText(binding.root, reader.credit, reader.discount, reader.discount?.oldCredit)
    }
    // Null tag values are dropped. A null list stays null.
    binding.tags.tags = tags(reader)?.filterNotNull()
    // Listeners are reassigned on each bind so a recycled row opens the reader it currently shows.
    binding.root.setOnClickListener { onOpen(reader) }
    binding.readingButton.setOnClickListener { onReading(reader) }
})
