/*
 * Sets a new password for the user, optionally with a token taken from the launching intent.
 * onCreate inflates the data-bound layout, connects it to SignInViewModel, subscribes to the view
 * model's error events, caches the input views and reads the token, in that order. Typing in
 * either field recolours the submit button. Pressing the button validates both entries locally,
 * encodes the password and passes it with the token to resetPassword. Results come back as
 * one-shot events shown in message dialogs, and an API error message closes the screen once its
 * dialog is dismissed.
 */
package com.weldetec.kahvefali.ui.signin

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.databinding.ActivityResetPasswordBinding
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.PasswordUtils
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.google.android.material.textfield.TextInputEditText
import javax.inject.Inject

class ResetPasswordActivity : BaseActivity() {

    companion object {
        /**
         * Stores the token under the same "token" key that onCreate reads back with
         * getSerializableExtra, which works because String is Serializable.
         */
        fun createIntent(context: Context, token: String) =
            Intent(context, ResetPasswordActivity::class.java).apply {
                putExtra("token", token)
            }
    }

    private lateinit var binding: ActivityResetPasswordBinding
    private val viewModel: SignInViewModel by viewModels()

    lateinit var password: TextInputEditText

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    lateinit var rePassword: TextInputEditText
    lateinit var buttonResetPassword: Button
    /**
     * Stays null when the intent carries no token, and is then passed to resetPassword as null.
     */
    private var token: String? = null

    @Inject
    lateinit var repository: PreferenceStorage

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    /**
     * Must run after binding is assigned in onCreate, or the binding properties are read before
     * they exist.
     */
    private fun initViews() {
        password = binding.editTextPassword
        rePassword = binding.editTextRePassword
        buttonResetPassword = binding.buttonResetPassword
    }

    private fun observeViewModel() {
        viewModel.resetPasswordErrorLive.observe(this, EventObserver {
            // A null error message falls back to the generic server-error string.
            messageDialogDispatcher.show(this, it ?: this.getString(R.string.warning_server_error))
        })
        viewModel.warningCodeLive.observe(this, EventObserver {
            // This event carries a string resource id, which is resolved to text here.
            messageDialogDispatcher.show(this, this.getString(it))
        })
        viewModel.apiErrorMessageLive.observe(this, EventObserver {
            // This is the only dialog whose dismiss callback finishes the activity.
            messageDialogDispatcher.show(this, it) { finish() }
        })

    }

    private fun onNavigationClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onResetClick(view: View?) {
        attemptResetPassword()
    }

    /**
     * The button turns purple only when both fields are non-empty, and whitespace counts as
     * content here. For example, "  " in both fields gives purple, but attemptResetPassword still
     * returns without doing anything.
     */
    private fun updateButtonTint() {
        if (rePassword.text
                .toString()
                .isNotEmpty() && password.text
                .toString()
                .isNotEmpty()
        )
            buttonResetPassword.backgroundTintList =
                resources.getColorStateList(R.color.purple)
        else
            buttonResetPassword.backgroundTintList =
                resources.getColorStateList(R.color.de_active_color)
    }


    /**
     * Checks run in order and stop at the first failure: blank input returns silently, then a
     * mismatch, then a length under 6, then a failed encoding. For example, "abc12" has 5
     * characters and is rejected, while "abc123" passes.
     */
    private fun attemptResetPassword() {
        val newPwd = binding.editTextPassword.text.toString()
        val newRePwd = binding.editTextRePassword.text.toString()

        if (newPwd.isBlank() || newRePwd.isBlank())
            return
        if (newPwd != newRePwd) {
            messageDialogDispatcher.show(this, this.getString(R.string.warning_password_match))
            return
        }
        if (newPwd.length < 6) {
            messageDialogDispatcher.show(this, this.getString(R.string.warning_password_length))
            return
        }
        val encodedPwd = PasswordUtils.encodePassword(newPwd)
        if (encodedPwd == null) {
            messageDialogDispatcher.show(this, this.getString(R.string.warning_server_error))
            return
        }

        viewModel.resetPassword(encodedPwd, token)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil
            .setContentView<ActivityResetPasswordBinding>(this, R.layout.activity_reset_password)
            .apply {
                lifecycleOwner = this@ResetPasswordActivity
                viewModel = this@ResetPasswordActivity.viewModel
                // Assigns the field inside apply so that later calls in this block, and the outer
                // assignment, both refer to the same binding.
                this@ResetPasswordActivity.binding = this
                navigationToolbar.setNavigationOnClickListener(::onNavigationClick)
            }
        observeViewModel()
        initViews()
        // On API 33 and above the typed overload is used. Older versions cast the value instead,
        // so an extra that is not a String yields null.
        token = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(
                "token",
                String::class.java
            )
        } else {
            intent.getSerializableExtra("token") as? String
        }
        // A token means the screen resets a forgotten password
        if (token != null) {
            buttonResetPassword.text =
                getString(R.string.settings_button_reset_password)
            binding.toolbar.title = getString(R.string.reset_password)
        }
        binding.buttonResetPassword.setOnClickListener(::onResetClick)
        // Only afterTextChanged does anything, so the tint is recomputed after every edit. Until
        // the first edit, this code does not set any tint.
        password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {
                updateButtonTint()
            }
        })
        rePassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                updateButtonTint()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Records the screen on every resume, so returning from the background logs it again.
        analyticsHelper.trackScreen("Reset Password")
    }
}
