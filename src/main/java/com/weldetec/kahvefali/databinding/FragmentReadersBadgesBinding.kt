/*
 * Holds the badges screen's toolbar and its RecyclerView, both resolved by id within root when the
 * binding is constructed; the toolbar is the AndroidX appcompat one.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R

/** Binding of fragment_readers_badges: the reader's badges. */
class FragmentReadersBadgesBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val badges: RecyclerView = root.findViewById(R.id.badges)
}
