package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/**
 * Binding of activity_institutional.
 * viewModel (InstitutionalViewModel) is added with that class.
 */
open class ActivityInstitutionalBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
}

/** The mapper's name for the binding of activity_institutional. */
class ActivityInstitutionalBinding2(component: DataBindingComponent?, root: View) :
    ActivityInstitutionalBinding(component, root)
