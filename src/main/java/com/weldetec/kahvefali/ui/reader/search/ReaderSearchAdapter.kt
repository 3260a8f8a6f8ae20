/*
 * Fills each search row with the reader's picture and name and reports a tap by the reader's id
 * only, so callers never handle the row model.
 */
package com.weldetec.kahvefali.ui.reader.search

import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemSearchedReaderBinding
import com.weldetec.kahvefali.model.reader.ReaderSearchModel
import com.weldetec.kahvefali.ui.reader.BindingAdapter
import com.weldetec.kahvefali.ui.reader.loadPicture

/** The readers found by name; a tap calls [onClick] with the reader's id. */
class ReaderSearchAdapter(onClick: (Int) -> Unit) :
    BindingAdapter<ReaderSearchModel, ItemSearchedReaderBinding>(R.layout.item_searched_reader, { binding, reader ->
        loadPicture(binding.picture, reader.imageUrl)
        binding.name.text = reader.turkishName
        binding.root.setOnClickListener { onClick(reader.id) }
    }) {
    // Replaces all rows with list in one step.
    fun setItems(list: List<ReaderSearchModel>) {
        rows = list
    }
}
