package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/** Binding of activity_register. viewModel (SignInViewModel) is added with that class. */
class ActivityRegisterBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val rootLayout: LinearLayout = root.findViewById(R.id.root_layout)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val passwordInput: EditText = root.findViewById(R.id.password_input)
    val togglePassword: TextView = root.findViewById(R.id.toggle_password)
    val tvAgreements: TextView = root.findViewById(R.id.tv_agreements)
    val tvSocialMediaWarning: TextView = root.findViewById(R.id.tv_social_media_warning)
}
