/*
 * Exposes the reader list and the empty-state text, both found in root at construction; which of
 * the two is shown is left to the code using these fields.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of fragment_reader_list: a reading type's readers. */
class FragmentReaderListBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val readers: RecyclerView = root.findViewById(R.id.readers)
    val empty: TextView = root.findViewById(R.id.empty)
}
