/*
 * Keeps the single text view of a wellbeing tag chip. A missing id makes the constructor throw.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_tag: a wellbeing tag. */
class ItemTagBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val tag: TextView = root.findViewById(R.id.tag)
}
