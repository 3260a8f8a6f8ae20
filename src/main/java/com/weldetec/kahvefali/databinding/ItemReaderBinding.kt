/*
 * Collects a reader card's picture, name, info, credit, tag layout and reading button, all found
 * once at construction. The tag layout is the app's own widget type, so the layout's tags view
 * must be a TagLayoutView.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.widget.TagLayoutView

/** Binding of item_reader: a reader of a list. */
class ItemReaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val picture: ImageView = root.findViewById(R.id.picture)
    val name: TextView = root.findViewById(R.id.name)
    val info: TextView = root.findViewById(R.id.info)
    val credit: TextView = root.findViewById(R.id.credit)
    val tags: TagLayoutView = root.findViewById(R.id.tags)
    /**
     * The button is exposed so adapters can attach a click listener; this class sets no listeners.
     */
    val readingButton: Button = root.findViewById(R.id.reading_button)
}
