/*
 * Connects the registration form to a SignInViewModel in one step, when viewModel is assigned.
 * Text edits and the terms box push values into the model, and the buttons call its actions. Three
 * LiveData streams restyle the register button, recolor the terms box and toggle the progress bar.
 * The observers need lifecycleOwner, so the owner must be set on the binding before the ViewModel.
 * Views are found once, at construction.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.signin.SignInViewModel

/**
 * Binding of activity_register: the name, e-mail and password typed and the terms box go to
 * [viewModel]; the register button turns purple once all is filled in and the unticked terms box
 * shows red.
 */
class ActivityRegisterBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val rootLayout: LinearLayout = root.findViewById(R.id.root_layout)
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val nameInput: EditText = root.findViewById(R.id.name_input)
    val emailInput: EditText = root.findViewById(R.id.email_input)
    val passwordInput: EditText = root.findViewById(R.id.password_input)
    val togglePassword: TextView = root.findViewById(R.id.toggle_password)
    val checkTerms: CheckBox = root.findViewById(R.id.check_terms)
    val tvAgreements: TextView = root.findViewById(R.id.tv_agreements)
    val buttonRegister: Button = root.findViewById(R.id.button_register)
    val buttonGoogle: Button = root.findViewById(R.id.button_google)
    val buttonFacebook: Button = root.findViewById(R.id.button_facebook)
    val tvSocialMediaWarning: TextView = root.findViewById(R.id.tv_social_media_warning)
    val forgotPassword: TextView = root.findViewById(R.id.forgot_password)
    val progress: ProgressBar = root.findViewById(R.id.progress)

    var viewModel: SignInViewModel? = null
        set(value) {
            // A null assignment returns before the field is written, so the earlier ViewModel and
            // every listener wired for it stay in place.
            field = value ?: return
            // Throws NullPointerException when no lifecycle owner has been set yet, which is why
            // the owner has to come first.
            val owner = lifecycleOwner!!
            // Each text field first stores its text, then asks the model to recompute whether
            // registering is enabled. doAfterTextChanged adds a watcher rather than replacing one,
            // so assigning a ViewModel again adds another set of watchers, while the click
            // listeners below are replaced.
            nameInput.doAfterTextChanged { value.setName(it.toString()); value.updateRegisterButtonEnabled() }
            emailInput.doAfterTextChanged { value.setEmail(it.toString()); value.updateRegisterButtonEnabled() }
            passwordInput.doAfterTextChanged { value.setPassword(it.toString()); value.updateRegisterButtonEnabled() }
            // The terms box only reports its state and does not trigger the enabled recomputation
            // that the text fields do.
            checkTerms.setOnCheckedChangeListener { _, checked -> value.setTermsAccepted(checked) }
            buttonRegister.setOnClickListener { value.onRegister() }
            buttonGoogle.setOnClickListener { value.onGoogleClick() }
            buttonFacebook.setOnClickListener { value.onFacebookClick() }
            forgotPassword.setOnClickListener { value.onForgotPasswordClick() }
            value.registerButtonEnabledLive.observe(owner) {
                buttonRegister.backgroundTintList = ContextCompat.getColorStateList(root.context, if (it) R.color.purple else R.color.de_active_color)
            }
            value.termsPendingLive.observe(owner) {
                checkTerms.setTextColor(ContextCompat.getColor(root.context, if (it) R.color.warning_red else R.color.dark_gray))
            }
            value.loadingLive.observe(owner) { progress.isVisible = it }
        }
}
