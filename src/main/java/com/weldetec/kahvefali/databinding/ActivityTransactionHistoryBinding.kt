/*
 * Exposes the transaction history screen's list, empty state, action button and spinner, and ties
 * the spinner to the ViewModel's isLoading when a lifecycle owner is set. viewModel is a plain
 * property with no setter logic, so the observation starts only in setLifecycleOwner.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.profile.transactions.TransactionHistoryViewModel

/** Binding of activity_transaction_history; [loading] follows the ViewModel's isLoading. */
open class ActivityTransactionHistoryBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val contentLayout: FrameLayout = root.findViewById(R.id.content_layout)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val emptyLayout: LinearLayout = root.findViewById(R.id.empty_layout)
    val actionButton: Button = root.findViewById(R.id.action_button)
    val loading: ProgressBar = root.findViewById(R.id.loading)
    var viewModel: TransactionHistoryViewModel? = null

    override fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        // The base owner is set first. Then, if both an owner and a ViewModel exist, isLoading
        // drives the spinner. A ViewModel assigned after this call is not observed until
        // setLifecycleOwner runs again, so it has to be set before the owner.
        super.setLifecycleOwner(lifecycleOwner)
        lifecycleOwner?.let { owner ->
            viewModel?.isLoading?.observe(owner) { loading.visibility = if (it) View.VISIBLE else View.GONE }
        }
    }
}

/** The mapper's name for the binding of activity_transaction_history. */
class ActivityTransactionHistoryBindingImpl(component: DataBindingComponent?, root: View) :
    ActivityTransactionHistoryBinding(component, root)
