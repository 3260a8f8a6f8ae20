package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent

/** Binding of activity_chat_room_live: no screen reads its views yet. */
class ActivityChatRoomLiveBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root)
