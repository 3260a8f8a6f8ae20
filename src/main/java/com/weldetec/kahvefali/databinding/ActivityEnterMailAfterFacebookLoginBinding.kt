package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R

/**
 * Binding of activity_enter_mail_after_facebook_login.
 * viewModel (SignInViewModel) and model (ThirdPartySignInModel) are added with those classes.
 */
class ActivityEnterMailAfterFacebookLoginBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val editTextName: EditText = root.findViewById(R.id.edit_text_name)
    val editTextEmail: EditText = root.findViewById(R.id.edit_text_email)
}
