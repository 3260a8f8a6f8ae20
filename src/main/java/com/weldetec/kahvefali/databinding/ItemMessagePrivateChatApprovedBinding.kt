package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of item_message_private_chat_approved: its root only, until the class that binds it is written. */
class ItemMessagePrivateChatApprovedBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root)
