/*
 * The root itself is the title TextView, so no lookup is needed; a root of another type makes
 * construction throw ClassCastException.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent

/** Binding of item_chat_room_header: a room category's title. */
class ItemChatRoomHeaderBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val title: TextView = root as TextView
}
