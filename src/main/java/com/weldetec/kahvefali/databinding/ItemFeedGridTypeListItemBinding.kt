/*
 * Keeps one grid tile's image and title, each resolved by id within root once, when the binding is
 * constructed; nothing here fills them.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_feed_grid_type_list_item: one tile of a grid section. */
class ItemFeedGridTypeListItemBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val image: ImageView = root.findViewById(R.id.image)
    val title: TextView = root.findViewById(R.id.title)
}
