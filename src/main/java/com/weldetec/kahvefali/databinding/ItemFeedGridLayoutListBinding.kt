/*
 * Holds a grid section's title, its more link and the inner RecyclerView, all found in root at
 * construction; the grid arrangement depends on the layout manager the caller sets on list.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of item_feed_grid_layout_list: a feed section laid out in a grid. */
class ItemFeedGridLayoutListBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val title: TextView = root.findViewById(R.id.title)
    val more: TextView = root.findViewById(R.id.more)
    val list: RecyclerView = root.findViewById(R.id.list)
}
