/*
 * Finds the institutional screen's views. When a ViewModel is set, it wires the two rows to its
 * link requests and its loading LiveData to the progress bar. The Impl subclass adds nothing.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.settings.institutional.InstitutionalViewModel

/** Binding of activity_institutional: the agreement and IYS rows ask the ViewModel for their links. */
open class ActivityInstitutionalBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    /**
     * This progress bar is driven only by the ViewModel's loading value.
     */
    val loading: ProgressBar = root.findViewById(R.id.institutional_loading)
    val permission: TextView = root.findViewById(R.id.institutional_permission)
    val iys: TextView = root.findViewById(R.id.institutional_iys)

    var viewModel: InstitutionalViewModel? = null
        set(value) {
            field = value
            val model = value ?: return
            permission.setOnClickListener { model.fetchPermissionLink() }
            iys.setOnClickListener { model.fetchIysLink() }
            // Without a lifecycleOwner at assignment, the progress bar is never observed. true
            // shows it; false removes it from the layout.
            lifecycleOwner?.let { owner -> model.loading.observe(owner) { loading.visibility = if (it) View.VISIBLE else View.GONE } }
        }
}

/** The mapper's name for the binding of activity_institutional. */
class ActivityInstitutionalBindingImpl(component: DataBindingComponent?, root: View) :
    ActivityInstitutionalBinding(component, root)
