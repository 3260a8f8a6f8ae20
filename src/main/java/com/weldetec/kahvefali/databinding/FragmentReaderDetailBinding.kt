/*
 * Binds the reader page's views by id from root when constructed: toolbar and picture, the
 * reader's text lines, the badges and reviews lists, the favourite toggle, the tab selector and
 * the three action buttons. Because tabs is typed ReaderDetailHeaderSelector, the layout's tabs
 * view must be that widget or construction throws ClassCastException.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.widget.ReaderDetailHeaderSelector

/** Binding of fragment_reader_detail: the reader's page. */
class FragmentReaderDetailBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val page: View = root.findViewById(R.id.page)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val picture: ImageView = root.findViewById(R.id.picture)
    val name: TextView = root.findViewById(R.id.name)
    val info: TextView = root.findViewById(R.id.info)
    val credit: TextView = root.findViewById(R.id.credit)
    val liveStatus: TextView = root.findViewById(R.id.live_status)
    val badges: RecyclerView = root.findViewById(R.id.badges)
    /**
     * A CheckBox, so the favourite state is its checked flag.
     */
    val favorite: CheckBox = root.findViewById(R.id.favorite)
    val tabs: ReaderDetailHeaderSelector = root.findViewById(R.id.tabs)
    val about: TextView = root.findViewById(R.id.about)
    val reviews: RecyclerView = root.findViewById(R.id.reviews)
    val chatRoomButton: Button = root.findViewById(R.id.chat_room_button)
    val readingButton: Button = root.findViewById(R.id.reading_button)
    val liveButton: Button = root.findViewById(R.id.live_button)
    /**
     * Typed as plain View, so any widget kind under this id is accepted.
     */
    val progress: View = root.findViewById(R.id.progress)
}
