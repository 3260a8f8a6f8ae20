/*
 * Exposes a room message row's sender photo, sender name and message text, found by id in root
 * when the binding is created, for the code that fills each row.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_chat_room_live_message: a room message with its sender. */
class ItemChatRoomLiveMessageBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val photo: ImageView = root.findViewById(R.id.photo)
    val name: TextView = root.findViewById(R.id.name)
    val text: TextView = root.findViewById(R.id.text)
}
