/*
 * Connects the forgot-password e-mail field and send button to SignInViewModel. Typing updates the
 * model, the model's flag enables the button, and a click asks the model to send the mail.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingComponent
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.signin.SignInViewModel

/** Binding of activity_forgot_password: the e-mail typed goes to [viewModel], which enables the send button. */
class ActivityForgotPasswordBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val editTextEmail: EditText = root.findViewById(R.id.edit_text_email)
    val buttonSend: Button = root.findViewById(R.id.button_send)

    var viewModel: SignInViewModel? = null
        set(value) {
            field = value ?: return
            // The e-mail is stored before the enabled flag is recomputed, so the flag sees the new
            // text.
            editTextEmail.doAfterTextChanged { value.setEmail(it.toString()); value.updateForgotEnabled() }
            // Needs lifecycleOwner to be set first; a null owner throws here.
            value.forgotEnabledLive.observe(lifecycleOwner!!) { buttonSend.isEnabled = it }
            buttonSend.setOnClickListener { value.sendForgotPasswordEmail() }
        }
}
