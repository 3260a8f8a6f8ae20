/*
 * Binds the notifications screen's toolbar, refresh layout and list. Assigning a view model starts
 * mirroring its loading state into the refresh spinner, and because the class is open,
 * ActivityNotificationsBinding reuses all of it unchanged.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.inbox.NotificationsViewModel

/** Binding of activity_notifications; the list shows its ViewModel's loading state. */
open class InboxBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val swipeRefresh: SwipeRefreshLayout = root.findViewById(R.id.swipe_refresh)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)

    /** Set after lifecycleOwner, which observes its loading state. */
    var viewModel: NotificationsViewModel? = null
        set(value) {
            field = value
            // lifecycleOwner!! throws NullPointerException when no owner is set, and a null value
            // skips observing entirely. Each emitted value sets isRefreshing, so true shows the
            // spinner and false hides it.
            value?.loadingLive?.observe(lifecycleOwner!!) { swipeRefresh.isRefreshing = it }
        }
}

/** The mapper's name for the binding of activity_notifications. */
class ActivityNotificationsBinding(component: DataBindingComponent?, root: View) :
    InboxBinding(component, root)
