/*
 * Finds the title, the filter button, the two lists for tags and readers and a progress view in
 * root once at construction; the two RecyclerViews are independent, and each needs its own adapter
 * and layout manager.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of fragment_reader_tag_list: the wellbeing tags and readers. */
class FragmentReaderTagListBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val title: TextView = root.findViewById(R.id.title)
    val filterButton: Button = root.findViewById(R.id.filter_button)
    val tags: RecyclerView = root.findViewById(R.id.tags)
    val readers: RecyclerView = root.findViewById(R.id.readers)
    val progress: View = root.findViewById(R.id.progress)
}
