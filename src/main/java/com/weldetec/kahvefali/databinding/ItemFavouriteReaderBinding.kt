/*
 * Finds a favourite reader row's photo, name and reading type text in root once at construction;
 * because they are vals, the fields never change afterwards.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_favourite_reader: a favourite reader. */
class ItemFavouriteReaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val photo: ImageView = root.findViewById(R.id.photo)
    val name: TextView = root.findViewById(R.id.name)
    val readingType: TextView = root.findViewById(R.id.reading_type)
}
