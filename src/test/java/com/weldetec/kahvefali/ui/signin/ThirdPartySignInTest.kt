/*
 * Tests the Facebook and Google sign-in paths of SignInViewModel directly, without screens. For
 * Facebook the test does what the login screen would: it builds a LoginClient.Request itself, asks
 * the stub FacebookArea for the result intent and feeds it to the view model's callback manager
 * under the SDK's login request code. The view model then signs in with the stub server, whose new
 * user and token the tests check.
 */
package com.weldetec.kahvefali.ui.signin

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.facebook.FacebookSdk
import com.facebook.internal.CallbackManagerImpl
import com.facebook.internal.FacebookInitProvider
import com.facebook.login.DefaultAudience
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.stub.FacebookAccount
import com.weldetec.kahvefali.stub.FacebookArea
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class ThirdPartySignInTest : AppTestBase() {
    /**
     * Lazy, so the view model is made on first use inside a test, not when the test class is
     * constructed.
     */
    private val viewModel by lazy {
        AppContainer.get().viewModelFactory.create(SignInViewModel::class.java, MutableCreationExtras())
    }

    private fun <T> LiveData<Event<T>>.await(): T {
        awaitUntil { value != null }
        return value!!.peekContent()
    }

    /** Clicks Facebook and hands the SDK the login dialog's answer for [account]. */
    private fun facebookLogIn(account: FacebookAccount) {
        // The SDK must be initialised before getApplicationId and the callback manager are used.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        // Must come first: the !! below expects this click to have created
        // facebookCallbackManager.
        viewModel.onFacebookClick()
        val request = LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, setOf("email"), DefaultAudience.FRIENDS,
            "rerequest", FacebookSdk.getApplicationId(), "auth-1")
        // The SDK's login request code, under which the callback manager routes the result to the
        // login callback.
        viewModel.facebookCallbackManager!!.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
            Activity.RESULT_OK, server.area<FacebookArea>().logIn(account, request))
    }

    @Test
    fun facebookSignInWithNameAndEmailMakesTheAccount() {
        facebookLogIn(FacebookAccount("fb-1", "Deniz", "deniz@example.com"))
        viewModel.registerSuccessLive.await()
        val user = server.users.values.single()
        assertEquals("deniz@example.com" to "Deniz", user.email to user.name)
        // The token kept on the device must be the one the stub just gave this user.
        assertEquals(user.token, AppContainer.get().get(PreferenceStorage::class.java).getUserToken())
    }

    @Test
    fun googleSignInCancelledWarns() {
        // An empty intent holds no account, so the task fails as on a cancelled sign-in, and the
        // view model shows the server-error warning.
        viewModel.onGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(Intent()))
        assertEquals(R.string.warning_server_error, viewModel.warningCodeLive.await())
    }
}
