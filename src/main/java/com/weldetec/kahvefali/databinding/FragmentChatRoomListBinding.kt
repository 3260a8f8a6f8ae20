/*
 * Holds the room search views and, in roomList, a nested binding for the included room list.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of fragment_chat_room_list: the search, its results, and the rooms (include_chat_room_list). */
class FragmentChatRoomListBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val back: ImageButton = root.findViewById(R.id.back)
    val search: EditText = root.findViewById(R.id.search)
    val loading: ProgressBar = root.findViewById(R.id.loading)
    val searchResults: RecyclerView = root.findViewById(R.id.search_results)
    /**
     * The included layout's root, found by room_list, becomes the root of a nested binding that
     * shares this binding's component, so that id must be on the include.
     */
    val roomList = IncludeChatRoomListBinding(bindingComponent, root.findViewById(R.id.room_list))
}
