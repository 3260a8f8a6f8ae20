/*
 * Holds the section's only view, its ImageView, which is found by id in root once when the binding
 * is constructed.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_feed_single_image: a section of one image. */
class ItemFeedSingleImageBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val image: ImageView = root.findViewById(R.id.image)
}
