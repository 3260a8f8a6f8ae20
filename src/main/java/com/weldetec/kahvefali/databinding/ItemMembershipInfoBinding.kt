/*
 * Finds one membership level's image, name, description and current label in root at construction.
 * The current label is a separate TextView, so marking the user's present level is up to the code
 * that fills the row.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_membership_info: one membership level. */
class ItemMembershipInfoBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val image: ImageView = root.findViewById(R.id.image)
    val name: TextView = root.findViewById(R.id.name)
    val description: TextView = root.findViewById(R.id.description)
    val currentLabel: TextView = root.findViewById(R.id.current_label)
}
