package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of item_vertical_feed_chat_room_detailed: a full-width chat room card, with the views of the feed's one. */
class ItemVerticalFeedChatRoomDetailedBinding(bindingComponent: DataBindingComponent?, root: View) :
    ItemFeedChatRoomDetailedBinding(bindingComponent, root)
