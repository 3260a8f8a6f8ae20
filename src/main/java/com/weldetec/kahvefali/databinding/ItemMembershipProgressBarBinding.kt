/*
 * Holds the title, progress bar and description views of the membership level row, found once when
 * the binding is built. A missing id makes construction throw, because each property's non-null
 * type checks the lookup.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_membership_progress_bar: the user's level and progress. */
class ItemMembershipProgressBarBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    /**
     * Filled by whoever binds the row; this class never writes to these views.
     */
    val title: TextView = root.findViewById(R.id.title)
    val progress: ProgressBar = root.findViewById(R.id.progress)
    val description: TextView = root.findViewById(R.id.description)
}
