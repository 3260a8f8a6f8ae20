package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_membership_upgraded: one page of the membership message. */
class ItemMembershipUpgradedBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    /**
     * Looks up the five views of one membership page from the same root when the binding is built.
     * The page's layout must contain every id, because a null lookup fails the non-null property
     * check and the constructor throws.
     */
    val image: ImageView = root.findViewById(R.id.image)
    val title: TextView = root.findViewById(R.id.title)
    val description: TextView = root.findViewById(R.id.description)
    val progress: ProgressBar = root.findViewById(R.id.progress)
    /**
     * The credit text is looked up like the others and is never written here.
     */
    val credit: TextView = root.findViewById(R.id.credit)
}
