/*
 * Looks up the inbox readings screen's pull-to-refresh container and its list in the given root
 * once, when the binding is built, and keeps both as typed fields.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldetec.kahvefali.R

/** Binding of fragment_inbox_readings. */
class FragmentInboxReadingsBinding(bindingComponent: DataBindingComponent?, root: View) :
    PlainBinding(bindingComponent, root) {
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
}
