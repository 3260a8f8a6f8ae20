/*
 * Finds the picker's title and item list once. FragmentTagFilterPickerBinding reuses both lookups,
 * so its layout needs the same title and items ids. The list's adapter and layout manager are not
 * set here.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of fragment_filter_picker: the languages or reading methods to pick. */
open class FragmentFilterPickerBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val title: TextView = root.findViewById(R.id.title)
    val items: RecyclerView = root.findViewById(R.id.items)
}

/** Binding of fragment_tag_filter_picker: the same views. */
class FragmentTagFilterPickerBinding(bindingComponent: DataBindingComponent?, root: View) :
    FragmentFilterPickerBinding(bindingComponent, root)
