/*
 * Keeps the picture and name views of a reader found by name search. Both are found once at
 * construction, and a missing id throws.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_searched_reader: a reader found by name. */
class ItemSearchedReaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val picture: ImageView = root.findViewById(R.id.picture)
    val name: TextView = root.findViewById(R.id.name)
}
