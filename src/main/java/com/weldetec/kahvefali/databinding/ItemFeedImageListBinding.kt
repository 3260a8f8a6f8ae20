/*
 * Keeps an image list tile's picture and title, both found by id in root when constructed, as
 * typed fields for the code that fills the tile.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_feed_image_list: one tile of an image list section. */
class ItemFeedImageListBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val image: ImageView = root.findViewById(R.id.image)
    val title: TextView = root.findViewById(R.id.title)
}
