/*
 * Wires the sign-in form to a SignInViewModel when viewModel is assigned. The e-mail and password
 * fields push their text after every edit, the buttons and links call the model's actions, and
 * loadingLive shows or hides the progress bar. The lifecycle owner must be set first.
 * passwordToggle, tvAgreements and the toolbars are only found, not wired, and
 * ActivitySignInBindingImpl builds the same views.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingComponent
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.signin.SignInViewModel

/**
 * Binding of activity_sign_in: the e-mail and password typed go to [viewModel], the buttons call it
 * and its loading shows the progress bar.
 */
open class ActivitySignInBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val layoutRoot: LinearLayout = root.findViewById(R.id.layout_root)
    val collapsingToolbar: CollapsingToolbarLayout = root.findViewById(R.id.collapsing_toolbar)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val email: EditText = root.findViewById(R.id.email)
    val password: EditText = root.findViewById(R.id.password)
    val passwordToggle: TextView = root.findViewById(R.id.password_toggle)
    val forgotPassword: TextView = root.findViewById(R.id.forgot_password)
    val buttonSignIn: Button = root.findViewById(R.id.button_sign_in)
    val buttonGoogle: Button = root.findViewById(R.id.button_google)
    val buttonFacebook: Button = root.findViewById(R.id.button_facebook)
    val register: TextView = root.findViewById(R.id.register)
    val progress: ProgressBar = root.findViewById(R.id.progress)
    val tvAgreements: TextView = root.findViewById(R.id.tv_agreements)

    var viewModel: SignInViewModel? = null
        set(value) {
            // Null returns before the field is written, keeping the previous ViewModel and its
            // listeners.
            field = value ?: return
            // Unlike registration, edits here only store the text, and no button state is
            // recomputed.
            email.doAfterTextChanged { value.setEmail(it.toString()) }
            password.doAfterTextChanged { value.setPassword(it.toString()) }
            forgotPassword.setOnClickListener { value.onForgotPasswordClick() }
            // Clicks are forwarded without reading the fields, so the model works from the text
            // stored by the watchers above.
            buttonSignIn.setOnClickListener { value.onSignIn() }
            buttonGoogle.setOnClickListener { value.onGoogleClick() }
            buttonFacebook.setOnClickListener { value.onFacebookClick() }
            register.setOnClickListener { value.onRegisterNavigationClicked() }
            // lifecycleOwner!! throws if the owner isn't set before the ViewModel.
            value.loadingLive.observe(lifecycleOwner!!) { progress.isVisible = it }
        }
}

/** The mapper's name for the binding of activity_sign_in. */
class ActivitySignInBindingImpl(component: DataBindingComponent?, root: View) :
    ActivitySignInBinding(component, root)
