/*
 * Runs the registration screen, which shares SignInViewModel with the sign-in flow after switching
 * it into register mode. onCreate binds the layout and wires the toolbar, the tap-to-hide-keyboard
 * behaviour and the password toggle. It then observes the view model's event streams to show
 * messages, start Facebook or Google login and move on to other screens. The Google result returns
 * through onActivityResult under request code 43 and is handed back to the view model, while other
 * results go to the Facebook callback manager. The agreement sentence is built from the view
 * model's first two agreements, and each agreement opens a permission dialog when tapped.
 */
package com.weldetec.kahvefali.ui.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.databinding.ActivityRegisterBinding
import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.model.signin.ThirdPartySignInModel
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.ui.common.BaseActivity
import com.weldetec.kahvefali.util.applyTextSpans
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import javax.inject.Inject

class RegisterActivity : BaseActivity() {
    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding : ActivityRegisterBinding
    private val signInViewModel: SignInViewModel by viewModels()
    @Inject lateinit var messageDialogDispatcher: MessageDialogDispatcher
    @Inject lateinit var analyticsHelper: AnalyticsHelper
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Shared by every agreement span, so a tap on one link also blocks the other link for 1.5 s;
     * starting at 0 lets the first tap through.
     */
    private var lastClickTime: Long = 0

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, RegisterActivity::class.java)

        fun newIntent(context: Context) = createIntent(context)
    }

    private fun hideSoftKeyboard(view: View) {

        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun openEnterEmailAfterFacebookLogin(model: ThirdPartySignInModel) {
        startActivity(EnterEmailAfterFacebookLoginActivity.createIntent(this, model))
    }

    private fun onNavigationClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun hideKeyboardOnTap(view: View) {
        // Hides the keyboard from whichever view holds focus, not from the tapped root layout;
        // when nothing is focused this does nothing.
        val currentFocusView = currentFocus
        currentFocusView?.let { hideSoftKeyboard(it) }
    }

    private fun togglePasswordVisibility(activityBinding: ActivityRegisterBinding, view: View) {
        // The selected state flips first and the branch reads the new value. When selected, the
        // password shows as plain text and the label offers to hide it again.
        view.isSelected = view.isSelected.not()
        val textResId: Int
        if (view.isSelected) {
            activityBinding.passwordInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            textResId = R.string.password_toggle_hide
        } else {
            activityBinding.passwordInput.transformationMethod = PasswordTransformationMethod.getInstance()
            textResId = R.string.password_toggle_show
        }
        activityBinding.togglePassword.setText(textResId)
    }

    private fun setupAgreements(view: TextView) {
        // When agreements is null the layout's own text stays. Otherwise at least two entries are
        // required, because indexes 0 and 1 are read directly.
        signInViewModel.agreements?.let { agreements ->
            view.text = view.context.getString(
                R.string.login_and_registration_agreements,
                agreements[0].text,
                agreements[1].text
            )
            val linkColor = ContextCompat.getColor(view.context, R.color.purple)
            view.applyTextSpans(
                null,
                textSize = 12,
                coloredText = agreements[0].text,
                secondColoredText = agreements[1].text,
                color = linkColor,
                boldText = agreements[0].text,
                secondBoldText = agreements[1].text
            )
            agreements.forEach { item ->
                val startIndex = view.text.indexOf(item.text)
                val endIndex = item.text.length + startIndex
                // Each call rebuilds a SpannableString from the current text. Spans from
                // applyTextSpans and from earlier iterations are copied along, so they accumulate
                // instead of being replaced.
                applyClickableAgreement(view, startIndex, endIndex, item)
            }
            // Without LinkMovementMethod the TextView does not route taps to
            // ClickableSpan.onClick.
            view.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun applyClickableAgreement(
        view: TextView,
        startIndex: Int,
        endIndex: Int,
        agreement: Agreement
    ) {
        val spannableString = SpannableString(view.text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(itemView: View) {
                // Ignore repeated taps within 1.5 seconds
                if (lastClickTime + 1500 < System.currentTimeMillis()) {
                    lastClickTime = System.currentTimeMillis()
                    // Agreement id 2 opens the IYS dialog, seeded with the view model's current
                    // permissions, and writes the user's choice back. Every other id opens the
                    // plain dialog. Both fall back to a fixed URL when link is null.
                    if (agreement.id == 2) {
                        IysPermissionDialog.newInstance(
                            signInViewModel.getIysPermissions(),
                            agreement.link ?: "https://www.app-site.example"
                        ).apply {
                            setOnPermissionsListener { signInViewModel.setIysPermissions(it) }
                        }.show(supportFragmentManager, "dialog_register_iys_permission")
                    } else {
                        PermissionDialog.newInstance(
                            agreement.link ?: "https://www.app-site.example"
                        ).show(supportFragmentManager, "dialog_register_permission")
                    }
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // Keeps the colour set by applyTextSpans but removes the default link underline.
                textPaint.isUnderlineText = false
            }
        }

        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the agreement is not
        // pulled into the clickable range.
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.setText(spannableString, TextView.BufferType.SPANNABLE)

    }

    private fun setupSocialMediaWarning(view: TextView) {
        val boldText = getString(R.string.social_login_warning_bold)
        view.applyTextSpans(null, textSize = 12, boldText = boldText)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 43 is the request code used for the Google sign-in intent
        if (requestCode == 43) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            signInViewModel.onGoogleSignInResult(task)
        } else {
            // If facebookCallbackManager is null, the result is dropped.
            signInViewModel.facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activityBinding: ActivityRegisterBinding = DataBindingUtil.setContentView(this, R.layout.activity_register)
        binding = activityBinding.apply {
            // Without a lifecycle owner, LiveData-backed expressions in the layout would not
            // update.
            lifecycleOwner = this@RegisterActivity
            viewModel = signInViewModel
        }

        activityBinding.toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        activityBinding.rootLayout.setOnClickListener {
            hideKeyboardOnTap(it)
        }
        activityBinding.togglePassword.setOnClickListener {
            togglePasswordVisibility(activityBinding, it)
        }

        // Register mode is set before analytics tracking and before the observers start, so both
        // see the registration behaviour.
        signInViewModel.setRegisterMode(true)
        signInViewModel.trackSignInScreen()

        // The warning payload is a string resource id, which is resolved here before being shown.
        signInViewModel.warningCodeLive.observe(this, EventObserver {
            messageDialogDispatcher.showMessage(this, getString(it))
        })

        signInViewModel.apiErrorMessageLive.observe(this, EventObserver {
            messageDialogDispatcher.showMessage(this, it)
        })

        // Any loading state hides the keyboard so it does not cover the progress UI; a false value
        // does nothing.
        signInViewModel.loadingLive.observe(this, Observer {
            if (it) {
                currentFocus?.let { focusView -> hideSoftKeyboard(focusView) }
            }
        })

        signInViewModel.registerSuccessLive.observe(this, EventObserver {
            // Opens the main screen without finishing this one, so it stays in the back stack.
            startActivity(Intent(this, MainActivity::class.java))
        })

        signInViewModel.facebookLoginEventLive.observe(this, EventObserver {
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
        })

        signInViewModel.googleLoginEventLive.observe(this, EventObserver {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build()
            // The client is kept so that a later third-party login event can sign it out. Request
            // code 43 must match the check in onActivityResult.
            googleSignInClient = GoogleSignIn.getClient(this, gso)
            startActivityForResult(googleSignInClient!!.signInIntent, 43)
        })

        signInViewModel.thirdPartyLoginEventLive.observe(this, EventObserver {
            // If Google login was never started, the client is null and this is a no-op.
            googleSignInClient?.signOut()
        })

        signInViewModel.forgotPasswordClickLive.observe(this, EventObserver {
            // peekContent reads the verified flag without consuming it. Sign-in opens only when
            // the flag is not true, and this activity finishes in either case.
            if (signInViewModel.emailVerifiedLive.value?.peekContent() != true) {
                startActivity(SignInActivity.createIntent(this))
            }
            finish()
        })

        signInViewModel.thirdPartySignInLive.observe(this, EventObserver {
            openEnterEmailAfterFacebookLogin(it)
        })

        // The agreements are read once, when the screen is created; later changes in the view
        // model do not rebuild the text.
        setupAgreements(activityBinding.tvAgreements)
        setupSocialMediaWarning(activityBinding.tvSocialMediaWarning)
        // Reports the screen name to analytics, in addition to the view model's own
        // trackSignInScreen call above.
        analyticsHelper.trackScreen("Sign Up")
    }


}
