/*
 * Holds the badge picture's ImageView, found by id in the item's root when the binding is
 * constructed.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_badge_reader: a badge's picture. */
class ItemBadgeReaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val image: ImageView = root.findViewById(R.id.image)
}
