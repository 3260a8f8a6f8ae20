/*
 * Finds a chat room card's image, name, description, details and join button in root at
 * construction. The class is open, so a subclass for another layout can reuse these lookups as
 * long as that layout has the same ids.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of item_feed_chat_room_detailed: a chat room card of the feed. */
open class ItemFeedChatRoomDetailedBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val image: ImageView = root.findViewById(R.id.image)
    val name: TextView = root.findViewById(R.id.name)
    val description: TextView = root.findViewById(R.id.description)
    val details: TextView = root.findViewById(R.id.details)
    val join: Button = root.findViewById(R.id.join)
}
