/*
 * Finds the views of one inbox reading row at construction: type icon, title, info, unseen marker
 * and delete control.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_reading, a reading of the inbox. */
class ItemReadingBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val typeIcon: ImageView = root.findViewById(R.id.type_icon)
    val title: TextView = root.findViewById(R.id.title)
    val info: TextView = root.findViewById(R.id.info)
    /**
     * Only plain View is needed here, since callers use just visibility or click handling on these
     * two.
     */
    val unseen: View = root.findViewById(R.id.unseen)
    val deleteButton: View = root.findViewById(R.id.delete_button)
}
