/*
 * Wires the Facebook e-mail form to SignInViewModel: text watchers feed it, and its LiveData
 * enables the button. The click reads model when it happens, so model may be set before or after
 * viewModel.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.model.signin.ThirdPartySignInModel
import com.weldetec.kahvefali.ui.signin.SignInViewModel

/**
 * Binding of activity_enter_mail_after_facebook_login: [model] fills in what Facebook gave; the name
 * and e-mail typed go to [viewModel], whose sign-in state enables the continue button, which signs
 * in with the model's account.
 */
class ActivityEnterMailAfterFacebookLoginBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val editTextName: EditText = root.findViewById(R.id.edit_text_name)
    val editTextEmail: EditText = root.findViewById(R.id.edit_text_email)
    val buttonContinue: Button = root.findViewById(R.id.button_continue)

    var viewModel: SignInViewModel? = null
        set(value) {
            // A null value returns before it is stored, so the old ViewModel stays in place.
            field = value ?: return
            editTextName.doAfterTextChanged { value.setName(it.toString()) }
            editTextEmail.doAfterTextChanged { value.setEmail(it.toString()) }
            // lifecycleOwner must be set before viewModel, or this throws.
            value.signInEnabledLive.observe(lifecycleOwner!!) { buttonContinue.isEnabled = it }
            buttonContinue.setOnClickListener { model?.let { value.onFacebookEmailContinueClicked(it.type, it.id) } }
        }

    var model: ThirdPartySignInModel? = null
        set(value) {
            field = value
            // When viewModel is already set, these texts fire its watchers, so the prefilled name
            // and e-mail reach the ViewModel too.
            editTextName.setText(value?.name)
            editTextEmail.setText(value?.email)
        }
}
