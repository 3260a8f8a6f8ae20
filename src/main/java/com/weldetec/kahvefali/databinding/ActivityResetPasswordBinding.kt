package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import com.weldetec.kahvefali.R

/** Binding of activity_reset_password. viewModel (SignInViewModel) is added with that class. */
class ActivityResetPasswordBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: CollapsingToolbarLayout = root.findViewById(R.id.toolbar)
    val navigationToolbar: Toolbar = root.findViewById(R.id.navigation_toolbar)
    val editTextPassword: TextInputEditText = root.findViewById(R.id.edit_text_password)
    val editTextRePassword: TextInputEditText = root.findViewById(R.id.edit_text_re_password)
    val buttonResetPassword: Button = root.findViewById(R.id.button_reset_password)
}
