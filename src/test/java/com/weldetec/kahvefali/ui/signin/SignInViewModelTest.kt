/*
 * Tests SignInViewModel on its own, made by the app's ViewModel factory and talking to the stub
 * server. Results are read from its Event LiveData with peekContent once awaitUntil sees a value.
 */
package com.weldetec.kahvefali.ui.signin

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.util.PasswordUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInViewModelTest : AppTestBase() {
    /** A form with the user's name left empty. */
    private fun form(email: String, password: String) =
        AppContainer.get().viewModelFactory.create(SignInViewModel::class.java, MutableCreationExtras()).apply {
            setEmail(email)
            setPassword(password)
            // Terms are accepted so that only the empty name can block registration.
            setTermsAccepted(true)
        }

    private fun <T> LiveData<Event<T>>.await(): T {
        // The request runs asynchronously, so this waits until an event has been posted.
        awaitUntil { value != null }
        return value!!.peekContent()
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        server.newUser("ayse@example.com", PasswordUtils.encodePassword("secret1"), "Ayşe")
        // The stub's login route answers 400 with this text, and the view model is expected to
        // pass it on unchanged.
        val viewModel = form("ayse@example.com", "wrong1").apply { onSignIn() }
        assertEquals("The e-mail or the password is wrong.", viewModel.apiErrorMessageLive.await())
    }

    @Test
    fun emptyFieldGivesTheFillInWarning() {
        // Registration needs the name that form leaves empty, so it warns and no account reaches
        // the server.
        val viewModel = form("ayse@example.com", "secret1").apply { onRegister() }
        assertEquals(R.string.warning_field_all, viewModel.warningCodeLive.await())
        assertTrue(server.users.isEmpty())
    }
}
