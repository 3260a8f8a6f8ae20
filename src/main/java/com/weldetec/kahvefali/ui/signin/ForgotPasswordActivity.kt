/*
 * Lets the user request a password reset from a data-bound form driven by SignInViewModel, and
 * hands the outcome back to the screen that launched it. Warning codes are shown as a dialog while
 * the screen stays open. An error-text event ends the screen and carries that text in the result.
 */
package com.weldetec.kahvefali.ui.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityForgotPasswordBinding
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import javax.inject.Inject

class ForgotPasswordActivity : SignInBaseActivity() {

    private val viewModel by viewModels<SignInViewModel>()

    private lateinit var binding: ActivityForgotPasswordBinding

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_forgot_password)
        with(binding) {
            lifecycleOwner = this@ForgotPasswordActivity
            viewModel = this@ForgotPasswordActivity.viewModel
            toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
    }

    override fun onStart() {
        super.onStart()

        with(viewModel) {
            errorTextLive.observe(this@ForgotPasswordActivity, EventObserver { errorMessage ->
                with(Intent()) {
                    putExtra("message", errorMessage)
                    setResult(Activity.RESULT_OK, this)
                    finish()
                }
            })
            // Unlike error text, a warning does not finish the screen; it only shows the message
            // string for that resource code.
            warningCodeLive.observe(this@ForgotPasswordActivity, EventObserver { warningCode ->
                messageDialogDispatcher.showMessage(this@ForgotPasswordActivity, getString(warningCode))
            })
        }
    }
}
