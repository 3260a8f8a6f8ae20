/*
 * Resolves one inbox chat row's reader photo and name, last message, unread counter and delete
 * control from root at construction.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_chat, a live chat of the inbox. */
class ItemChatBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val readerPhoto: ImageView = root.findViewById(R.id.reader_photo)
    val readerName: TextView = root.findViewById(R.id.reader_name)
    val lastMessage: TextView = root.findViewById(R.id.last_message)
    val unreadCount: TextView = root.findViewById(R.id.unread_count)
    /**
     * Typed as View, so any widget kind can serve as the delete control.
     */
    val deleteButton: View = root.findViewById(R.id.delete_button)
}
