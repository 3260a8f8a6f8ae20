package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldetec.kahvefali.R

/**
 * Binding of activity_notifications.
 * viewModel (NotificationsViewModel) is added with that class.
 */
open class InboxBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
}

/** The mapper's name for the binding of activity_notifications. */
class ActivityNotificationsBinding(component: DataBindingComponent?, root: View) :
    InboxBinding(component, root)
