/*
 * Robolectric tests that drive the sign-in, register, forgot-password, reset-link, Google and
 * Facebook flows through their real screens against the stub server. Tests type and click through
 * screens built by Robolectric, then watch for activities started on the application, read by
 * awaitStarted, or for dialogs. Third-party logins are answered by hand: the test takes the intent
 * a screen started for a result and returns a made-up answer from GoogleAccountPicker or
 * FacebookArea with receiveResult. Preferences and app config are reached through AppContainer,
 * the same objects the screens use.
 */
package com.weldetec.kahvefali.ui.signin

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.TextView
import com.facebook.internal.FacebookInitProvider
import com.facebook.login.LoginClient
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.stub.FacebookAccount
import com.weldetec.kahvefali.stub.FacebookArea
import com.weldetec.kahvefali.stub.GoogleAccountPicker
import com.weldetec.kahvefali.ui.MainActivity
import com.weldetec.kahvefali.util.PasswordUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SignInScreensTest : AppTestBase() {
    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()

    /**
     * A plain intent by default; tests that need the gotoSignIn or token extras build one with
     * createIntent.
     */
    private fun signIn(intent: Intent = Intent(RuntimeEnvironment.getApplication(), SignInActivity::class.java)) =
        Robolectric.buildActivity(SignInActivity::class.java, intent).setup().get()

    /** Waits for [screen] to be started, passing over the other screens started before it. */
    private fun awaitStarted(screen: Class<*>): Intent {
        var started: Intent? = null
        awaitUntil {
            // nextStartedActivity removes each intent as it is read, so intents ahead of the
            // wanted screen are consumed and dropped; the sequence ends at the first null, when
            // the queue is empty.
            started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == screen.name }
            // If nothing matched, awaitUntil tries again; intents dropped in this round are never
            // seen again.
            started != null
        }
        return started!!
    }

    private fun signInWithPassword(activity: Activity) {
        // The password is stored encoded because the app sends it encoded and the stub compares
        // the two as they are.
        server.newUser("ayse@example.com", PasswordUtils.encodePassword("secret1"), "Ayşe")
        activity.type(R.id.email, "ayse@example.com")
        activity.type(R.id.password, "secret1")
        activity.click(R.id.button_sign_in)
        awaitUntil { activity.isFinishing }
    }

    @Test
    fun signInWithEmailAndPasswordOpensTheMainScreen() {
        val activity = signIn()
        signInWithPassword(activity)
        awaitStarted(MainActivity::class.java)
        val preferences = AppContainer.get().get(PreferenceStorage::class.java)
        // The stored token must be the one the stub's signIn just set on the user, and the stored
        // name must be the server's.
        assertEquals(server.userByEmail("ayse@example.com")!!.token to "Ayşe", preferences.getUserToken() to preferences.user?.name)
    }

    @Test
    fun signInAskedForByAnotherScreenReturnsToIt() {
        val activity = signIn(SignInActivity.createIntent(RuntimeEnvironment.getApplication(), gotoSignIn = true))
        signInWithPassword(activity)
        // Opened with gotoSignIn, the screen is expected only to finish, starting no other screen,
        // not even MainActivity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun registerWithTheIysChoiceMakesTheAccount() {
        // Set before the screen is built so its agreements text gets a link for each; the test
        // relies on the IYS agreement being the last link.
        AppContainer.get().get(AppConfigRepository::class.java).agreements =
            listOf(Agreement(1, "terms of use", "https://terms.example"), Agreement(2, "IYS permissions", "https://iys.example"))
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // Clicking the last ClickableSpan directly opens the IYS dialog.
        val agreements = activity.findViewById<TextView>(R.id.tv_agreements)
        (agreements.text as Spanned).getSpans(0, agreements.text.length, ClickableSpan::class.java).last().onClick(agreements)
        // The dialog fragment is added asynchronously; this waits until it has a view.
        awaitUntil { activity.supportFragmentManager.findFragmentByTag("dialog_register_iys_permission")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("dialog_register_iys_permission")!!.requireView()
        dialog.findViewById<CheckBox>(R.id.check_sms).isChecked = false
        dialog.findViewById<TextView>(R.id.button_confirm).performClick()
        activity.type(R.id.name_input, "Ayşe")
        activity.type(R.id.email_input, "ayse@example.com")
        activity.type(R.id.password_input, "secret1")
        activity.click(R.id.check_terms)
        activity.click(R.id.button_register)
        awaitStarted(MainActivity::class.java)
        val user = server.userByEmail("ayse@example.com")!!
        // The password is compared encoded because the stub stores whatever the app sends.
        assertEquals(listOf("Ayşe", PasswordUtils.encodePassword("secret1"), false, true), listOf(user.name, user.password, user.iysSms, user.iysEmail))
    }

    @Test
    fun forgotPasswordShowsItsMessageOnTheSignInScreen() {
        val activity = signIn()
        activity.click(R.id.forgot_password)
        val started = awaitStarted(ForgotPasswordActivity::class.java)
        // Hands the intent back as if ForgotPasswordActivity had finished with RESULT_OK, so the
        // sign-in screen shows its message extra in a dialog.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, Intent().putExtra("message", "Mail sent."))
        awaitUntil { ShadowDialog.getLatestDialog() != null }
        assertEquals("Mail sent.", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    fun resetPasswordLinkOpensTheResetScreenWithItsToken() {
        signIn(SignInActivity.createIntent(RuntimeEnvironment.getApplication(), token = "token-1"))
        // The token from the launch intent must be passed on to the reset screen under the token
        // extra.
        assertEquals("token-1", awaitStarted(ResetPasswordActivity::class.java).getStringExtra("token"))
    }

    @Test
    fun googleSignInWithThePickedAccountStoresItsEmailAndOpensTheMainScreen() {
        val activity = signIn()
        activity.click(R.id.button_google)
        // The Google picker is started for a result, so the test watches that queue, not the plain
        // started one.
        awaitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The stub's login/third-party route looks the token from this answer up in
        // GoogleAccountPicker.emails to find the account's e-mail.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, GoogleAccountPicker.pick("g-1", "deniz@gmail.example", "Deniz"))
        awaitStarted(MainActivity::class.java)
        // single() also proves that exactly one account was made.
        val user = server.users.values.single()
        assertEquals("deniz@gmail.example" to "Deniz", user.email to user.name)
    }

    @Test
    fun facebookSignInWithoutEmailAsksForItThenSignsIn() {
        // Initialises the Facebook SDK before the login button needs it.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val activity = signIn()
        activity.click(R.id.button_facebook)
        awaitUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val login = shadowOf(activity).nextStartedActivityForResult.intent
        // The SDK's login intent carries its LoginClient.Request in a bundle, and the fake answer
        // is built from this same request.
        val request = login.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<LoginClient.Request>("request")!!
        // A null e-mail makes the Facebook answer lack one, which sends the app to the e-mail
        // step.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, server.area<FacebookArea>().logIn(FacebookAccount("fb-1", "Deniz", null), request))
        // Built from the intent the app started, so the screen gets the same extras, here the
        // Facebook name.
        val emailStep = Robolectric.buildActivity(EnterEmailAfterFacebookLoginActivity::class.java, awaitStarted(EnterEmailAfterFacebookLoginActivity::class.java)).setup().get()
        assertEquals("Deniz", emailStep.findViewById<TextView>(R.id.edit_text_name).text.toString())
        // No account may exist before the e-mail is given.
        assertEquals(0, server.users.size)
        emailStep.type(R.id.edit_text_email, "deniz@example.com")
        emailStep.click(R.id.button_continue)
        awaitStarted(MainActivity::class.java)
        val user = server.users.values.single()
        assertEquals("deniz@example.com" to "Deniz", user.email to user.name)
    }
}
