package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of item_list_ended_chat_room_detailed: its root only, until the class that binds it is written. */
class ItemListEndedChatRoomDetailedBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
