package com.weldetec.kahvefali.databinding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of activity_forgot_password. viewModel (SignInViewModel) is added with that class. */
class ActivityForgotPasswordBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
}
