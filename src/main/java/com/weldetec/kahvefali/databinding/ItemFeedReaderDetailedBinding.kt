/*
 * Resolves a reader card's photo, bookmark icon, name, status and details texts and the
 * get-reading button from root at construction.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_feed_reader_detailed: a reader card of the feed. */
class ItemFeedReaderDetailedBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val photo: ImageView = root.findViewById(R.id.photo)
    /**
     * An ImageView rather than a CheckBox, so any bookmarked state is shown by changing its image,
     * not by a checked flag.
     */
    val bookmark: ImageView = root.findViewById(R.id.bookmark)
    val name: TextView = root.findViewById(R.id.name)
    val status: TextView = root.findViewById(R.id.status)
    val details: TextView = root.findViewById(R.id.details)
    val getReading: Button = root.findViewById(R.id.get_reading)
}
