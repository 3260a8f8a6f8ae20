/*
 * Collects a name and email after a Facebook sign-in, then opens the main screen once registration
 * succeeds. The caller passes the third-party profile through createIntent. onCreate binds the
 * layout to the shared SignInViewModel, registers its observers and pre-fills the form from that
 * profile. The view model answers through a warning-code stream shown as a dialog and a
 * registration-success stream.
 */
package com.weldetec.kahvefali.ui.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.widget.addTextChangedListener
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityEnterMailAfterFacebookLoginBinding
import com.weldetec.kahvefali.model.signin.ThirdPartySignInModel
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

class EnterEmailAfterFacebookLoginActivity : AuthBaseActivity() {

    private val viewModel by viewModels<SignInViewModel>()

    private lateinit var binding: ActivityEnterMailAfterFacebookLoginBinding

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_enter_mail_after_facebook_login)
        with(binding) {
            lifecycleOwner = this@EnterEmailAfterFacebookLoginActivity
            viewModel = this@EnterEmailAfterFacebookLoginActivity.viewModel
            toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
            // Both fields trigger the same recompute, so after any keystroke the enabled state
            // reflects the latest contents of either field.
            editTextName.addTextChangedListener(
                    afterTextChanged = { this@EnterEmailAfterFacebookLoginActivity.viewModel.updateSignInEnabled() }
            )
            editTextEmail.addTextChangedListener(
                    afterTextChanged = { this@EnterEmailAfterFacebookLoginActivity.viewModel.updateSignInEnabled() }
            )
        }
        bindViewModelObservers()
        // Runs after the binding is assigned, because prefillFromIntent writes binding.model and
        // the lateinit property would throw if it were read earlier.
        prefillFromIntent()
    }

    override fun onResume() {
        super.onResume()
        analyticsHelper.logScreenView("Facebook Email")
    }

    private fun bindViewModelObservers() {
        with(viewModel) {
            warningCodeLive.observe(this@EnterEmailAfterFacebookLoginActivity, EventObserver { warningCode ->
                messageDialogDispatcher.showMessage(this@EnterEmailAfterFacebookLoginActivity, getString(warningCode))
            })
            registerSuccessLive.observe(this@EnterEmailAfterFacebookLoginActivity, EventObserver {
                // The main screen is started on top of this one; this activity is not finished
                // here, so it stays on the back stack.
                startActivity(Intent(this@EnterEmailAfterFacebookLoginActivity, MainActivity::class.java))
            })
        }
    }

    private fun prefillFromIntent() {
        // The extra must be present. createIntent is the shown way to supply it, and a missing
        // value fails the cast to the non-null type.
        val user = intent.getSerializableExtra(USER_INFO) as ThirdPartySignInModel
        // A profile without a name pre-fills an empty string rather than null.
        viewModel.setName(user.name ?: "")
        binding.model = user
    }

    companion object {
        const val USER_INFO = "USER_INFO"

        fun createIntent(context: Context, thirdPartySignInModel: ThirdPartySignInModel): Intent {
            return Intent(context, EnterEmailAfterFacebookLoginActivity::class.java).apply {
                putExtra(USER_INFO, thirdPartySignInModel)
            }
        }
    }
}
