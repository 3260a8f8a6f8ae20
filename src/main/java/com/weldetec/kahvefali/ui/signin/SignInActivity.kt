/*
 * Runs the sign-in screen. It binds the layout to SignInViewModel and reacts to the one-shot
 * events the view model emits by showing dialogs, opening the register, forgot-password,
 * reset-password and post-Facebook email screens, or starting the Facebook and Google sign-in
 * flows. Google results come back through onActivityResult under request code 44 and go to the
 * view model; any other result is handed to the view model's Facebook callback manager. The
 * agreements text is built from viewModel.agreements and made clickable, and every agreement link
 * shares lastClickTime so that rapid taps are throttled.
 */
package com.weldetec.kahvefali.ui.signin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivitySignInBinding
import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.model.signin.ThirdPartySignInModel
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.KeyboardUtils
import com.weldetec.kahvefali.util.TextSpanUtils
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

import javax.inject.Inject

class SignInActivity : SignInBaseActivity() {

    companion object {
        /**
         * The reset token is added only when it is non-null, and SHOW_BACK_BUTTON is true if any
         * one of the three flags is set, so gotoSignIn=true on its own yields true.
         */
        fun createIntent(context: Context, token: String? = null, showBackButton: Boolean = false, gotoSignIn: Boolean = false, forceLogin: Boolean = false) =
            Intent(context, SignInActivity::class.java).apply {
                token?.let { putExtra("RESET_PASSWORD_TOKEN", it) }
                putExtra("SHOW_BACK_BUTTON", showBackButton || gotoSignIn || forceLogin)
            }
    }

    @Inject
    lateinit var messageDialogDispatcher: MessageDialogDispatcher

    @Inject
    lateinit var analyticsHelper: AnalyticsHelper

    private lateinit var binding: ActivitySignInBinding
    private val viewModel: SignInViewModel by viewModels()

    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Milliseconds of the last accepted agreement-link tap; because it starts at 0, the first tap
     * always passes the 1.5 second check.
     */
    private var lastClickTime: Long = 0

    /**
     * Registered as a field initializer so the launcher exists before the activity starts; on
     * RESULT_OK it shows the "message" extra, or an empty string when that extra is absent.
     */
    private val forgotPasswordLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            messageDialogDispatcher.showMessage(this, it.data?.getStringExtra("message") ?: "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sign_in)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // Tapping empty layout space hides the keyboard of whichever view currently holds focus.
        binding.layoutRoot.setOnClickListener { hideKeyboardOnClick(it) }
        binding.passwordToggle.setOnClickListener { togglePasswordVisibility(it) }

        // False swaps the navigation icon for a close icon that goes through the back dispatcher;
        // true only sets the expanded title bottom margin to 13 dp.
        viewModel.emailVerifiedLive.observe(this, EventObserver {
            if (!it) {
                binding.toolbar.setNavigationIcon(R.drawable.ic_close)
                binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
            }else{
                binding.collapsingToolbar.setExpandedTitleMarginBottom(DimensUtil.dpToPx(13))
            }
        })
        viewModel.warningCodeLive.observe(this, EventObserver { messageDialogDispatcher.showMessage(this, getString(it)) })
        viewModel.apiErrorMessageLive.observe(this, EventObserver { messageDialogDispatcher.showMessage(this, it) })
        // The keyboard is hidden as soon as loading becomes true; false values do nothing.
        viewModel.loadingLive.observe(this, Observer { if (it) currentFocus?.let { focusView -> KeyboardUtils.hideKeyboard(focusView) } })
        viewModel.registerSuccessLive.observe(this, EventObserver {
            // When the intent carries the back-button flag the screen just finishes and returns to
            // its caller; otherwise MainActivity is started first.
            if (!shouldShowBackButton()) startActivity(Intent(this@SignInActivity, MainActivity::class.java))
            finish()
        })

        viewModel.facebookLoginEventLive.observe(this, EventObserver {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
        })

        viewModel.googleLoginEventLive.observe(this, EventObserver {
            // The options and client are rebuilt on every Google login event, and the client is
            // stored in googleSignInClient for the sign-out handler below.
            val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com").requestEmail().build()
            googleSignInClient = GoogleSignIn.getClient(this@SignInActivity, googleSignInOptions)
            // Request code 44 is matched in onActivityResult to route the returned intent to the
            // Google result handler.
            startActivityForResult(googleSignInClient.signInIntent, 44)
        })

        viewModel.thirdPartyLoginEventLive.observe(this, EventObserver {
            // googleSignInClient is lateinit and assigned only by the Google login event, so this
            // handler relies on that event having fired first.
            googleSignInClient.signOut()
        })

        viewModel.registerNavigationLive.observe(this, EventObserver {
            startActivity(RegisterActivity.createIntent(this))
        })

        viewModel.thirdPartySignInLive.observe(this, EventObserver {
            startEnterEmailAfterFacebookLogin(it)
        })

        //if reset password token is not null, start the reset password screen
        intent?.getStringExtra("RESET_PASSWORD_TOKEN")?.let { token ->
            startActivity(ResetPasswordActivity.createIntent(this, token))
        }

        setupAgreements(binding.tvAgreements)
    }

    override fun onResume() {
        super.onResume()
        analyticsHelper.trackScreen("Sign In")
    }

    override fun onStart() {
        super.onStart()
        // Forgot-password taps launch the screen through forgotPasswordLauncher so that its
        // returned message can be shown.
        viewModel.forgotPasswordClickLive.observe(this, EventObserver { navigateToForgotPassword() })
    }

    private fun startEnterEmailAfterFacebookLogin(thirdPartySignInModel: ThirdPartySignInModel) {
        startActivity(EnterEmailAfterFacebookLoginActivity.createIntent(this, thirdPartySignInModel))
    }

    private fun hideKeyboardOnClick(view: View){
        currentFocus?.let{ KeyboardUtils.hideKeyboard(it) }
    }

    private fun togglePasswordVisibility(view: View) {
        // The toggle's selected state serves as the visibility flag: selected shows the password
        // as plain text and labels the button "hide", unselected masks it and labels it "show".
        view.isSelected = !view.isSelected
        val stringId = if (view.isSelected) {
            binding.password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            R.string.password_toggle_hide
        } else {
            binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
            R.string.password_toggle_show
        }
        binding.passwordToggle.setText(stringId)
    }

    private fun setupAgreements(agreements: TextView) {
        // Nothing is set up when the view model has no agreements; the first two agreement texts
        // fill the string resource and are then colored purple and bolded.
        viewModel.agreements?.let {
            agreements.text = agreements.context.getString(R.string.login_and_registration_agreements, it[0].text, it[1].text)
            TextSpanUtils.highlight(agreements, coloredText1 = it[0].text, coloredText2 = it[1].text,
                color = ContextCompat.getColor(agreements.context, R.color.purple),
                boldText1 = it[0].text, boldText2 = it[1].text, fullText = null, textSize = 12)

            for (i in it) {
                // Each agreement is located by the first occurrence of its text in the formatted
                // string, so text "Terms" starting at index 20 gets a span from 20 to 25.
                val startIndex = agreements.text.indexOf(i.text)
                setAgreementLink(agreements, startIndex, startIndex + i.text.length, i)
            }
            // LinkMovementMethod is what makes the TextView pass taps on to its ClickableSpans.
            agreements.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun setAgreementLink(textView: TextView, startIndex: Int, endIndex: Int, agreement: Agreement) {
        // Copying the current text also carries over spans from earlier calls, so each pass of the
        // loop adds one clickable span per agreement.
        val spannableString = android.text.SpannableString(textView.text)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                // ignore clicks that follow the previous one within 1.5 seconds
                if (lastClickTime + 1500 < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis()
                    // agreement id 2 is the IYS permission agreement
                    if (agreement.id == 2) {
                        // The dialog receives the current IYS permissions and writes the user's
                        // choice back through setIysPermissions; a missing link falls back to a
                        // fixed default address.
                        IysPermissionDialog.newInstance(viewModel.getIysPermissions(), agreement.link ?: "https://www.fortune-teller.example").apply {
                            setOnPermissionsListener { viewModel.setIysPermissions(it) }
                        }.show(supportFragmentManager, "dialog_register_iys_permission")
                    } else {
                        PermissionDialog.newInstance(agreement.link ?: "https://www.fortune-teller.example")
                            .show(supportFragmentManager, "dialog_register_permission")
                    }
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the paint settings from the base span but removes the default underline.
                ds.isUnderlineText = false
            }
        }, startIndex, endIndex, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        textView.setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Reads the flag composed in createIntent and defaults to false when it is absent.
     */
    private fun shouldShowBackButton() = intent.getBooleanExtra("SHOW_BACK_BUTTON", false)

    private fun navigateToForgotPassword() {
        forgotPasswordLauncher.launch(Intent(this@SignInActivity, ForgotPasswordActivity::class.java))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 44) {
            // The returned intent is parsed into a sign-in Task, which the view model handles for
            // both success and failure.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            viewModel.onGoogleSignInResult(task)
        } else {
            // Any other request code goes to the Facebook callback manager, if the view model has
            // one, so the result of LoginManager reaches its callback.
            viewModel.facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }
}
