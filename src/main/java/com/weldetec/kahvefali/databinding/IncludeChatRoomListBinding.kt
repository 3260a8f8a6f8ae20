/*
 * Resolves the three RecyclerViews of the chat room list from root at construction; each is a
 * separate list, so each needs its own adapter and layout manager set by the caller.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of include_chat_room_list: the categories, the featured rooms and all rooms. */
class IncludeChatRoomListBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val categories: RecyclerView = root.findViewById(R.id.categories)
    val featured: RecyclerView = root.findViewById(R.id.featured)
    val rooms: RecyclerView = root.findViewById(R.id.rooms)
}
