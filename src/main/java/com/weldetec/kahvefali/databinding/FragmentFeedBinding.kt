/*
 * Exposes the home feed's SwipeRefreshLayout and its RecyclerView, found once at construction.
 * Refresh callbacks and the list adapter are set by whoever holds the binding.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldetec.kahvefali.R

/** Binding of fragment_feed: shown by HomeFragment. */
class FragmentFeedBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh)
    val feedList: RecyclerView = root.findViewById(R.id.feed_list)
}
