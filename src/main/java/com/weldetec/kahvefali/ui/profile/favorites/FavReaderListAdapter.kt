/*
 * Adapts favourite readers for a BaseAdapter list view, using the same row layout and
 * bindFavReader as the RecyclerView adapter. Rows reuse convertView's existing binding.
 * updateItems swaps the list and tells the view to redraw.
 */
package com.weldetec.kahvefali.ui.profile.favorites

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.config.ConfigStore
import com.weldetec.kahvefali.databinding.ItemFavouriteReaderBinding
import com.weldetec.kahvefali.model.profile.FavReader

/** The favourite readers of a list view; a tap asks the [Listener] to open the reader. */
class FavReaderListAdapter(
    private val context: Context,
    private var favReaders: List<FavReader>,
    private val activity: Listener,
    @Suppress("unused") configStore: ConfigStore
) : BaseAdapter() {
    /** The screen that opens a tapped reader. */
    interface Listener {
        fun openReaderDetail(favReader: FavReader)
    }

    fun updateItems(list: List<FavReader>) {
        favReaders = list
        notifyDataSetChanged()
    }

    override fun getCount() = favReaders.size

    override fun getItem(position: Int) = favReaders[position]

    /**
     * Uses the reader's id as the row id.
     */
    override fun getItemId(position: Int) = favReaders[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the binding already attached to a recycled view. When there is no view, or it has
        // no binding, a new row is inflated.
        val binding = convertView?.let { DataBindingUtil.getBinding<ItemFavouriteReaderBinding>(it) }
            ?: DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_favourite_reader, parent, false)
        bindFavReader(binding, favReaders[position])
        // Reads favReaders when the click happens, so the tap opens whichever reader is at this
        // position at that moment.
        binding.root.setOnClickListener { activity.openReaderDetail(favReaders[position]) }
        return binding.root
    }
}
