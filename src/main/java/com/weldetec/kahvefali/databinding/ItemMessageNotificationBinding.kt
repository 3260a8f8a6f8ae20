/*
 * Keeps the text view of a notification row in the chat. The lookup happens once at construction,
 * and a missing id throws there.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_message_notification: a live chat notice. */
class ItemMessageNotificationBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val text: TextView = root.findViewById(R.id.text)
}
