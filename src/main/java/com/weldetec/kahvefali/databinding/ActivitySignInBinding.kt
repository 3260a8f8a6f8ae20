package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.weldetec.kahvefali.R

/** Binding of activity_sign_in. viewModel (SignInViewModel) is added with that class. */
open class ActivitySignInBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val layoutRoot: LinearLayout = root.findViewById(R.id.layout_root)
    val collapsingToolbar: CollapsingToolbarLayout = root.findViewById(R.id.collapsing_toolbar)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val password: EditText = root.findViewById(R.id.password)
    val passwordToggle: TextView = root.findViewById(R.id.password_toggle)
    val tvAgreements: TextView = root.findViewById(R.id.tv_agreements)
}

/** The mapper's name for the binding of activity_sign_in. */
class ActivitySignInBinding2(component: DataBindingComponent?, root: View) :
    ActivitySignInBinding(component, root)
