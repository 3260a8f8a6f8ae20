package com.weldetec.kahvefali.ui.signin

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.AccountArea
import com.weldetec.kahvefali.util.PasswordUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInViewModelTest : AppTestBase() {
    private val preferenceStorage get() = AppContainer.get().get(PreferenceStorage::class.java)

    /** A form filled in; the screens keep the password under "name" and the user's name under "password". */
    private fun form(email: String, password: String, name: String = "") =
        AppContainer.get().viewModelFactory.create(SignInViewModel::class.java, MutableCreationExtras()).apply {
            setEmail(email)
            setName(password)
            setPassword(name)
            setTermsAccepted(true)
        }

    private fun <T> LiveData<Event<T>>.await(): T {
        awaitUntil { value != null }
        return value!!.peekContent()
    }

    private fun register() {
        form("ayse@example.com", "secret1", "Ayşe").apply { onRegister() }.registerSuccessLive.await()
        preferenceStorage.clearSession()
    }

    @Test
    fun registeredUserSignsInAndTheTokenIsStored() {
        register()
        form("ayse@example.com", "secret1").apply { onSignIn() }.registerSuccessLive.await()
        assertEquals(server.userByEmail("ayse@example.com")!!.token, preferenceStorage.getUserToken())
        assertEquals("Ayşe", preferenceStorage.user?.name)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        register()
        val viewModel = form("ayse@example.com", "wrong1").apply { onSignIn() }
        assertEquals("The e-mail or the password is wrong.", viewModel.apiErrorMessageLive.await())
    }

    @Test
    fun emptyFieldGivesTheFillInWarning() {
        val viewModel = form("ayse@example.com", "secret1").apply { onRegister() }
        assertEquals(R.string.warning_field_all, viewModel.warningCodeLive.await())
        assertTrue(server.users.isEmpty())
    }

    @Test
    fun forgotAndResetPasswordChangeThePassword() {
        register()
        val viewModel = form("ayse@example.com", "").apply { sendForgotPasswordEmail() }
        assertEquals("We sent you an e-mail to reset your password.", viewModel.errorTextLive.await())
        val newPassword = PasswordUtils.encodePassword("secret2")!!
        viewModel.resetPassword(newPassword, "not-a-token")
        assertEquals("This password reset link is not valid.", viewModel.resetPasswordErrorLive.await())
        viewModel.resetPassword(newPassword, server.area<AccountArea>().mails.single().token)
        assertEquals("Your password has been changed.", viewModel.apiErrorMessageLive.await())
        assertEquals(newPassword, server.userByEmail("ayse@example.com")!!.password)
    }

    @Test
    fun facebookSignInWithTheEmailGivenMakesTheAccountOnce() {
        repeat(2) {
            form("deniz@example.com", "", "Deniz").apply { onFacebookEmailContinueClicked("facebook", "fb-1") }.registerSuccessLive.await()
        }
        assertEquals(server.users.values.single().token, preferenceStorage.getUserToken())
        assertEquals("Deniz", preferenceStorage.user?.name)
    }
}
