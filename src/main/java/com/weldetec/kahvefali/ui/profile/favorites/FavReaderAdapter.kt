/*
 * Binds a favourite reader's row in one function shared by this RecyclerView adapter and
 * FavReaderListAdapter. The reading type's name is looked up in AppConfigRepository by the
 * reader's key. updateItems hands the new list to BindingAdapter's rows.
 */
package com.weldetec.kahvefali.ui.profile.favorites

import android.content.Context
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.databinding.ItemFavouriteReaderBinding
import com.weldetec.kahvefali.model.profile.FavReader
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.ui.reader.BindingAdapter
import com.weldetec.kahvefali.ui.reader.loadPicture

/** Binds a favourite reader's row: picture, name and the reading type they were added for. */
internal fun bindFavReader(binding: ItemFavouriteReaderBinding, reader: FavReader) {
    loadPicture(binding.photo, reader.photo)
    binding.name.text = reader.turkishName
    // An unknown key makes readingTypeFromKey return null, which leaves the label empty.
    binding.readingType.text = AppContainer.get().get(AppConfigRepository::class.java).readingTypeFromKey(reader.readingTypeKey)?.name
}

/** The favourite readers; a tap calls [onClick] with the reader's id and reading type. */
class FavReaderAdapter(context: Context, onClick: (Int?, ReadingType.ReadingTypeKey) -> Unit) :
    BindingAdapter<FavReader, ItemFavouriteReaderBinding>(R.layout.item_favourite_reader, { binding, reader ->
        bindFavReader(binding, reader)
        /**
         * Passes the reader's id and reading type key, not the whole reader.
         */
        binding.root.setOnClickListener { onClick(reader.id, reader.readingTypeKey) }
    }) {
    fun updateItems(list: List<FavReader>) {
        rows = list
    }
}
