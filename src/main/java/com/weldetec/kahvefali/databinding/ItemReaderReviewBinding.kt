/*
 * Finds the reviewer, comment and date views of one reader review at construction. A layout
 * without any of these ids makes the constructor throw.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_reader_review: a review of the reader. */
class ItemReaderReviewBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val reviewer: TextView = root.findViewById(R.id.reviewer)
    val comment: TextView = root.findViewById(R.id.comment)
    val date: TextView = root.findViewById(R.id.date)
}
