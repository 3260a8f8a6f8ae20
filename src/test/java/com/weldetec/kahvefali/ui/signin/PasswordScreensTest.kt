/*
 * Robolectric tests of the forgot-password and reset-password screens against the test base's
 * in-memory server. Each test builds the activity, types into its fields and clicks through the
 * helpers, then waits with awaitUntil for the asynchronous answer to show up as a dialog or as the
 * activity finishing. The tests read the AccountArea's mails directly and put tokens into its
 * resetTokens, so a reset test can skip the mail step entirely.
 */
package com.weldetec.kahvefali.ui.signin

import android.app.Activity
import android.widget.TextView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.stub.AccountArea
import com.weldetec.kahvefali.util.PasswordUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PasswordScreensTest : AppTestBase() {
    /**
     * Encoded once so that tests can compare user.password with it; the !! makes the test class
     * fail to construct if encodePassword gives null.
     */
    private val oldPassword = PasswordUtils.encodePassword("secret1")!!
    /**
     * Lazy, so the account exists on the server only in tests that touch user; the bad-address
     * test never does, so every address is unknown there.
     */
    private val user by lazy { server.newUser("ayse@example.com", oldPassword, "Ayşe") }

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.click(id: Int) = findViewById<TextView>(id).performClick()

    private fun awaitDialog(): String {
        // getLatestDialog keeps returning the last dialog seen, so a test must call
        // ShadowDialog.reset between checks or this would return the previous message at once.
        awaitUntil { ShadowDialog.getLatestDialog() != null }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString()
    }

    private fun forgotPassword(email: String) =
        Robolectric.buildActivity(ForgotPasswordActivity::class.java).setup().get().apply {
            type(R.id.edit_text_email, email)
            click(R.id.button_send)
        }

    private fun resetPassword(token: String, password: String, repeated: String = password) =
        Robolectric.buildActivity(ResetPasswordActivity::class.java,
            ResetPasswordActivity.createIntent(RuntimeEnvironment.getApplication(), token)).setup().get().apply {
            type(R.id.edit_text_password, password)
            type(R.id.edit_text_re_password, repeated)
            click(R.id.button_reset_password)
        }

    @Test
    fun forgotPasswordSendsTheMailAndGivesBackTheServersMessage() {
        // Touching user creates the account before the request goes out.
        user
        val activity = forgotPassword("ayse@example.com")
        awaitUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("We sent you an e-mail to reset your password.", shadowOf(activity).resultIntent.getStringExtra("message"))
        assertEquals("ayse@example.com", server.area<AccountArea>().mails.single().to)
    }

    @Test
    fun forgotPasswordWarnsOfABadAddressAndOfAnUnknownAccount() {
        val activity = forgotPassword("ayse@")
        assertEquals(activity.getString(R.string.warning_email), awaitDialog())
        // Clears the warning dialog so that awaitDialog waits for the next one.
        ShadowDialog.reset()
        activity.type(R.id.edit_text_email, "nobody@example.com")
        activity.click(R.id.button_send)
        // No account exists, so the stub answers 404, yet the screen is expected to show its
        // generic server error, not the server's text.
        assertEquals(activity.getString(R.string.warning_server_error), awaitDialog())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun resetPasswordWithTheMailsTokenChangesThePassword() {
        // Seeds a token as if the reset mail had been sent.
        server.area<AccountArea>().resetTokens["token-1"] = user.id
        val activity = resetPassword("token-1", "secret2")
        assertEquals("Your password has been changed.", awaitDialog())
        // The stub stores the password exactly as sent, so this proves the app sends it encoded.
        assertEquals(PasswordUtils.encodePassword("secret2"), user.password)
        // The screen is expected to finish only once the dialog's button is pressed.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.button).performClick()
        awaitUntil { activity.isFinishing }
    }

    @Test
    fun resetPasswordRefusesAMismatchAShortPasswordAndABadToken() {
        server.area<AccountArea>().resetTokens["token-1"] = user.id
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warning_password_match), resetPassword("token-1", "secret2", "secret3").let { awaitDialog() })
        ShadowDialog.reset()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warning_password_length), resetPassword("token-1", "short").let { awaitDialog() })
        ShadowDialog.reset()
        // token-2 was never seeded, so the stub's resetTokens.remove gives null and it answers
        // with this error.
        assertEquals("This password reset link is not valid.", resetPassword("token-2", "secret2").let { awaitDialog() })
        // Holds only if neither the mismatch nor the short password reached the server, since the
        // still-valid token-1 would then have set a new password.
        assertEquals(oldPassword, user.password)
    }
}
