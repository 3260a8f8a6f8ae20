/*
 * Finds the title, message and date views of one notifications list row at construction. If any id
 * is absent, the non-null property check throws.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_notification, a notification of the notifications list. */
class ItemNotificationBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val title: TextView = root.findViewById(R.id.title)
    val message: TextView = root.findViewById(R.id.message)
    val date: TextView = root.findViewById(R.id.date)
}
