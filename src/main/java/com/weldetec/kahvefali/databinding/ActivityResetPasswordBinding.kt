/*
 * Finds the reset-password screen's collapsing toolbar, navigation toolbar, two password fields,
 * button and progress bar once. It ties the progress bar to a SignInViewModel's loading stream;
 * the password fields and the button get no listeners here.
 */
package com.weldetec.kahvefali.databinding

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.databinding.DataBindingComponent
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.textfield.TextInputEditText
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.ui.signin.SignInViewModel

/** Binding of activity_reset_password; [viewModel]'s loading shows the progress bar. */
class ActivityResetPasswordBinding(component: DataBindingComponent?, root: View) :
    PlainBinding(component, root) {
    val toolbar: CollapsingToolbarLayout = root.findViewById(R.id.toolbar)
    val navigationToolbar: Toolbar = root.findViewById(R.id.navigation_toolbar)
    val editTextPassword: TextInputEditText = root.findViewById(R.id.edit_text_password)
    val editTextRePassword: TextInputEditText = root.findViewById(R.id.edit_text_re_password)
    val buttonResetPassword: Button = root.findViewById(R.id.button_reset_password)
    val progress: ProgressBar = root.findViewById(R.id.progress)

    var viewModel: SignInViewModel? = null
        set(value) {
            // Null returns early and keeps the previous ViewModel. The observer then needs
            // lifecycleOwner to be set already, or the !! throws.
            field = value ?: return
            value.loadingLive.observe(lifecycleOwner!!) { progress.isVisible = it }
        }
}
