/*
 * Runs the sign-in and registration screens. It keeps the form state the view sets: email, name,
 * password, messaging permissions, terms acceptance and register mode. User actions become
 * use-case calls for email/password login, registration, Google and Facebook sign-in, and
 * forgotten or reset passwords. Results reach the view only through LiveData: one-shot Event
 * wrappers for warnings, server messages and navigation, and plain Booleans for loading and button
 * states. Each successful login or registration records the stored user profile and messaging
 * permissions through insiderDataSetter, then emits registerSuccessLive. The action methods read
 * the stored fields and take no form values as arguments, so the setters must run first.
 */
package com.weldetec.kahvefali.ui.signin

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.prefs.IsLoggedInBeforeUseCase
import com.weldetec.kahvefali.domain.shop.ResetWelcomePackUseCase
import com.weldetec.kahvefali.domain.user.ChangePasswordUseCase
import com.weldetec.kahvefali.domain.user.EncodePasswordUseCase
import com.weldetec.kahvefali.domain.user.LoginRequest
import com.weldetec.kahvefali.domain.user.LoginUserUseCase
import com.weldetec.kahvefali.domain.user.RegisterRequest
import com.weldetec.kahvefali.domain.user.RegisterUserUseCase
import com.weldetec.kahvefali.domain.user.ResetPasswordRequest
import com.weldetec.kahvefali.domain.user.ForgotPasswordUseCase
import com.weldetec.kahvefali.domain.user.ThirdPartyLoginUseCase
import com.weldetec.kahvefali.domain.user.ThirdPartyRegisterRequest
import com.weldetec.kahvefali.domain.user.VerifyEmailUseCase
import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.successOr
import com.weldetec.kahvefali.model.register.IYSPermissions
import com.weldetec.kahvefali.model.signin.ThirdPartySignInModel
import com.weldetec.kahvefali.util.InsiderDataSetter
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.useinsider.insider.Insider
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * appConfigRepository is not kept as a property. It is read once, to fill agreements.
 */
class SignInViewModel(
        appConfigRepository: AppConfigRepository,
        private val preferenceStorage: PreferenceStorage,
        private val registerUserUseCase: RegisterUserUseCase,
        private val loginUserUseCase: LoginUserUseCase,
        private val thirdPartyRegisterLoginUserUseCase: ThirdPartyLoginUseCase,
        private val encodePasswordUseCase: EncodePasswordUseCase,
        private val verifyEmailUseCase: VerifyEmailUseCase,
        private val analyticsHelper: AnalyticsHelper,
        private val insiderDataSetter: InsiderDataSetter,
        private val changePasswordUseCase: ChangePasswordUseCase,
        private val isLoggedInBeforeUseCase: IsLoggedInBeforeUseCase,
        private val forgotPasswordUseCase: ForgotPasswordUseCase,
        private val resetWelcomePackIsShownUseCase: ResetWelcomePackUseCase
) : ViewModel() {






    /**
     * Selects register or login behaviour. It is sent in the third-party request, it picks the
     * analytics label for Google and Facebook clicks, and through isLoginAllowed it decides
     * whether those clicks are ignored.
     */
    private var isRegisterMode = false
    /**
     * Changed only through setTermsAccepted. onRegister needs it before calling the register use
     * case, the register button needs it to be enabled, and in register mode the third-party
     * clicks need it too.
     */
    private var isTermsAccepted = false

    /**
     * Evaluated once, when the view model is constructed.
     */
    val agreements: List<Agreement>? = appConfigRepository.agreements

    /**
     * Null until the first onFacebookClick, which replaces it with a new manager on every click.
     * onCleared unregisters whichever manager is current.
     */
    var facebookCallbackManager: CallbackManager? = null
        private set

    // Event / Single Live -> WarningDialog
    private val _warningCodeLive = MutableLiveData<Event<Int>>()
    val warningCodeLive: LiveData<Event<Int>> = _warningCodeLive

    // Event / Single Live -> WarningDialog
    private val _errorTextLive = MutableLiveData<Event<String>>()
    val errorTextLive: LiveData<Event<String>> = _errorTextLive

    // Event / Single Live -> WarningDialog
    private val _apiErrorMessage = MutableLiveData<Event<String>>()
    val apiErrorMessageLive: LiveData<Event<String>> = _apiErrorMessage

    /**
     * The payload can be null, because it carries the exception message of a failed password
     * change as it is.
     */
    private val _resetPasswordError = MutableLiveData<Event<String?>>()
    val resetPasswordErrorLive: LiveData<Event<String?>> = _resetPasswordError

    // Event / Single Live ->navigate to Main
    private val _registerSuccessLive = MutableLiveData<Event<Unit>>()
    val registerSuccessLive: LiveData<Event<Unit>> = _registerSuccessLive

    // Event / Single Live ->navigate Back
    private val _backNavigationLive = MutableLiveData<Event<Unit>>()
    val backNavigationLive: LiveData<Event<Unit>> = _backNavigationLive

    // Event / Single Live ->navigate to Register
    private val _registerNavigationLive = MutableLiveData<Event<Unit>>()
    val registerNavigationLive: LiveData<Event<Unit>> = _registerNavigationLive

    // Event / Single Live ->forgot password clicked
    private val _forgotPasswordClickLive = MutableLiveData<Event<Unit>>()
    val forgotPasswordClickLive: LiveData<Event<Unit>> = _forgotPasswordClickLive

    // Event / Single Live ->show loading
    private val _loadingLive = MutableLiveData<Boolean>()
    val loadingLive: LiveData<Boolean> = _loadingLive

    // Event / Single Live ->GoogleSignIn Event
    private val _googleLoginEventLive = MutableLiveData<Event<Unit>>()
    val googleLoginEventLive: LiveData<Event<Unit>> = _googleLoginEventLive

    // Event / Single Live ->FacebookSignIn Event
    private val _facebookLoginEventLive = MutableLiveData<Event<Unit>>()
    val facebookLoginEventLive: LiveData<Event<Unit>> = _facebookLoginEventLive

    // Event / Single Live ->third party login Event
    private val _thirdPartyLoginEventLive = MutableLiveData<Event<Unit>>()
    val thirdPartyLoginEventLive: LiveData<Event<Unit>> = _thirdPartyLoginEventLive

    // Event / Single Live ->Facebook sign in with missing name or email
    private val _thirdPartySignInLive = MutableLiveData<Event<ThirdPartySignInModel>>()
    /**
     * Filled only when Facebook returns a token but no name or no email. It carries the login
     * type, the Facebook user id and whichever of name and email were found.
     */
    val thirdPartySignInLive: LiveData<Event<ThirdPartySignInModel>> = _thirdPartySignInLive

    // Live ->signIn Button Enable
    private val _signInEnabledLive = MutableLiveData<Boolean>()
    val signInEnabledLive: LiveData<Boolean> = _signInEnabledLive

    // Live ->register Button Enable
    private val _registerEnabledLive = MutableLiveData<Boolean>()
    val registerEnabledLive: LiveData<Boolean> = _registerEnabledLive

    // Live ->forgotPassword Button Enable
    private val _forgotEnabledLive = MutableLiveData<Boolean>()
    val forgotEnabledLive: LiveData<Boolean> = _forgotEnabledLive

    // Event / Single Live ->logged in before
    private val _emailVerifiedLive = MutableLiveData<Event<Boolean>>()
    /**
     * Holds the result of isLoggedInBeforeUseCase, emitted once from init.
     */
    val emailVerifiedLive: LiveData<Event<Boolean>> = _emailVerifiedLive

    // Live ->Register Button Enable
    private val _registerButtonEnabledLive = MutableLiveData<Boolean>()
    val registerButtonEnabledLive: LiveData<Boolean> = _registerButtonEnabledLive

    // Live ->Terms Checkbox Unchecked Colored
    private val _termsPendingLive = MutableLiveData<Boolean>(true)
    /**
     * Starts as true, so the checkbox shows as pending until setTermsAccepted posts the opposite
     * of the accepted flag.
     */
    val termsPendingLive: MutableLiveData<Boolean> = _termsPendingLive


    /**
     * The form fields start empty and change only through their setters. The has*Input checks and
     * every request read these fields, not view state.
     */
    private var email: String = ""
    private var name: String = ""
    private var password: String = ""
    /**
     * All three permissions default to true until setIysPermissions replaces them. Both requests
     * send them in the order email, sms, whatsapp.
     */
    private var iysPermissions: IYSPermissions = IYSPermissions(
            true,
            true,
            true)

    fun isRegisterMode(): Boolean {
        return this.isRegisterMode
    }

    init {

        viewModelScope.launch {
            // successOr(false) maps any result that is not a success to false, so the view always
            // gets exactly one Boolean event.
            _emailVerifiedLive.value = Event((isLoggedInBeforeUseCase.execute(Unit)).successOr(false))
        }
    }


    /**
     * Called only after a successful login or registration result, so it reads whatever user
     * preferenceStorage holds at that moment. If that user is null, email and phone pass null, but
     * the id argument becomes the text "null", because toString on a null receiver returns that
     * string.
     */
    private fun trackUserProfile() {
        val user = preferenceStorage.user
        insiderDataSetter.setUserIdentifiers(
                user?.email,
                user?.phone,
                user?.id.toString()
        )


        insiderDataSetter.setUserAttributes(user?.name,
                user?.gender,
                user?.birthday,
                preferenceStorage.getCountryCode())
    }


    /**
     * Called only from the success branch of onRegister, so a plain login is never reported as a
     * sign-up confirmation.
     */
    private fun trackSignUpConfirmation() {
        Insider.Instance.signUpConfirmation()
        insiderDataSetter.trackSignIn()
    }

    /**
     * Shared by the Google, Facebook and Facebook-continue paths. Callers pass (type, id, name,
     * email), but the request is built in the order type, email, name, id. It also carries
     * isRegisterMode(), so the same call either registers or logs in.
     */
    private fun loginWithThirdParty(loginType: String, id: String, name: String, email: String) {
        _loadingLive.value = true

        viewModelScope.launch {
            when (val result = thirdPartyRegisterLoginUserUseCase.execute(ThirdPartyRegisterRequest(
                    loginType,
                    email,
                    name,
                    id,
                    isRegisterMode(),
                    iysPermissions.email,
                    iysPermissions.sms,
                    iysPermissions.whatsapp
            ))) {
                is Result.Success -> {
                    // Profile tracking comes before the permissions update and the navigation
                    // event, so it runs before the view leaves the screen.
                    trackUserProfile()


                    // A missing iys block in the response counts as every permission refused.
                    val smsPermission = result.data.iys?.iysSms ?: false
                    val emailPermission = result.data.iys?.iysEmail ?: false
                    val whatsappPermission = result.data.iys?.iysWhatsapp ?: false


                    insiderDataSetter.setMessagingPermissions(smsPermission, emailPermission, whatsappPermission)

                    // Redirect to home page
                    _registerSuccessLive.value = Event(Unit)
                }
                is Result.Loading -> {
                    // ignore
                }
                is Result.Error -> {
                    // Raise error
                    Timber.tag("LoginViewModel").d(result.exception)
                    analyticsHelper.logEvent(
                            "Error",
                            result.messageCode.toString()
                    )
                    // Every third-party failure shows the generic server warning. The exception
                    // message is logged and never shown, unlike in onSignIn and onRegister.
                    _warningCodeLive.value = Event(R.string.warning_server_error)
                }
            }

            // Runs after all three branches, including Loading, so the spinner started at the top
            // is always cleared once the call returns.
            _loadingLive.value = false
        }
    }

    private fun trackInsiderSignIn() {
        insiderDataSetter.trackSignIn()
    }


    /**
     * Always true in login mode. In register mode it is true only after the terms are accepted.
     * Example: register mode with terms unchecked gives false || false = false, so the Google and
     * Facebook clicks return early.
     */
    private fun isLoginAllowed() = isTermsAccepted || !isRegisterMode()

    /**
     * isBlank treats whitespace-only input as empty. hasPasswordInput uses isNotEmpty instead, so a
     * password of " " still counts as input.
     */
    private fun hasEmailInput() = !email.isBlank()

    /**
     * Like hasEmailInput it uses isBlank, so a name of spaces only counts as missing.
     */
    private fun hasNameInput() = !name.isBlank()

    private fun hasPasswordInput() = password.isNotEmpty()

    /**
     * Compares getData() with true, so an error result or null data counts as invalid, not as
     * unknown.
     */
    private suspend fun isEmailValid() = verifyEmailUseCase.execute(email).getData() == true

    fun getEmail(): String {
        return this.email
    }

    /**
     * Returns the stored object itself. Changes go through setIysPermissions.
     */
    fun getIysPermissions(): IYSPermissions {
        return this.iysPermissions
    }

    fun getName(): String {
        return this.name
    }

    fun getPassword(): String {
        return this.password
    }

    /**
     * Posts its updates instead of setting them. getResult throws ApiException when Google sign-in
     * failed, which sends control to the catch block.
     */
    fun onGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        _loadingLive.postValue(true)
        try {
            val account = completedTask.getResult(ApiException::class.java)
            val idToken = account!!.idToken
            if (idToken != null) {
                // When idToken is null, neither the login call nor the event below happens.
                loginWithThirdParty("google", account.id ?: "", account.displayName ?: "", idToken)
                // Posted right after the login coroutine starts, so the view gets this event
                // before the server result is known.
                _thirdPartyLoginEventLive.postValue(Event(Unit))

            }

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Timber.tag("LoginViewModel").w("googleSignInResult:failed code=" + e.statusCode)
            // Clears the loading flag posted above. Every Google failure status maps to the same
            // generic warning, and the status code is only logged.
            _loadingLive.postValue(false)
            _warningCodeLive.postValue(Event(R.string.warning_server_error))
        }

    }

    /**
     * Unregisters the Facebook login callback.
     */
    override fun onCleared() {
        // Removes the callback registered in onFacebookClick, so LoginManager no longer calls back
        // into this cleared view model.
        facebookCallbackManager?.let { LoginManager.getInstance().unregisterCallback(it) }
        super.onCleared()
    }

    fun trackSignInScreen() {
        insiderDataSetter.trackSignInScreenView()
    }

    fun updateSignInEnabled() {
        // Checks name and email, not the password. Like the other update methods it must be called
        // again after each setter to stay current.
        _signInEnabledLive.value = hasNameInput() && hasEmailInput()
    }

    /**
     * Uses the stored name and email fields, not the model from thirdPartySignInLive. It does
     * nothing if either field is blank. If the email fails verification, it shows the email
     * warning instead.
     */
    fun onFacebookEmailContinueClicked(loginType: String, id: String) {
        viewModelScope.launch {
            if (hasNameInput() && hasEmailInput()) {
                if (isEmailValid() && hasEmailInput()) {
                    loginWithThirdParty(
                            loginType,
                            id,
                            name,
                            email)
                } else {
                    _warningCodeLive.value = Event(R.string.warning_email)
                }
            }
        }
    }

    /**
     * Creates a new callback manager, logs out any current Facebook session, registers the
     * callback, and only then tells the view to start the login. Loading starts only once Facebook
     * reports success.
     */
    fun onFacebookClick() {
        if (!isLoginAllowed()) return

        analyticsHelper.trackEvent("Facebook", if (isRegisterMode) "Register" else "Login", "Clicked")

        // A new manager on every click, and onCleared unregisters it later.
        facebookCallbackManager = CallbackManager.Factory.create()
        val loginManager = LoginManager.getInstance()
        // Logout facebook account before login.
        loginManager.logOut()
        // The callback methods run later, once the login flow ends. They use postValue because
        // they are not tied to this view model's coroutine scope.
        loginManager.registerCallback(facebookCallbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(result: LoginResult) {
                        // Stays on while the Graph request below runs. Each branch of its callback
                        // either clears it or hands off to loginWithThirdParty, which clears it
                        // itself.
                        _loadingLive.postValue(true)
                        val accessToken = AccessToken.getCurrentAccessToken()
                        val request = GraphRequest.newMeRequest(accessToken) { `object`, response ->
                            var name: String?
                            try {
                                // getString on the JSON object throws when the key is absent. Each
                                // field is parsed in its own try, so a missing email does not
                                // discard a name that was found.
                                name = `object`?.getString("name")
                            } catch (e: Exception) {
                                name = null
                            }
                            var email: String?
                            try {
                                email = `object`?.getString("email")
                            } catch (e: Exception) {
                                email = null
                            }
                            // The outer test is false only when the token exists and a field is
                            // missing. Three cases follow. Token, name and email all present: log
                            // in. No token: generic warning. Token present but name or email null:
                            // ask the view for the missing data.
                            if (((email == null || name == null) && accessToken != null).not()) {
                                if (email != null && accessToken != null && name != null) {
                                    loginWithThirdParty(
                                            "facebook",
                                            accessToken.userId,
                                            name,
                                            email
                                    )

                                } else {
                                    Timber.tag("RegisterActivity").w("null id")
                                    _loadingLive.postValue(false)
                                    _warningCodeLive.postValue(Event(R.string.warning_server_error))

                                }
                            } else {
                                _loadingLive.postValue(false)
                                // Set with value rather than postValue. accessToken is non-null
                                // here, because this branch is reached only when the outer
                                // condition holds with a token present.
                                _thirdPartySignInLive.value = Event(
                                        ThirdPartySignInModel(
                                                "facebook",
                                                accessToken!!.userId,
                                                name,
                                                email
                                        )
                                )
                            }
                        }
                        val parameters = Bundle()
                        // Asks Graph only for id, name and email, the fields the callback reads.
                        parameters.putString("fields", "id,name,email")
                        request.parameters = parameters
                        // Returns at once. The lambda above runs when the response arrives.
                        request.executeAsync()
                    }

                    // Nothing to clear: loading was never turned on, because it starts only in
                    // onSuccess.
                    override fun onCancel() {}
                    override fun onError(error: FacebookException) {
                        Timber.tag("RegisterActivity").d(error)
                        _warningCodeLive.postValue(Event(R.string.warning_server_error))

                    }
                })
        // Posted after the callback is registered, so the callback is already in place when the
        // view starts the Facebook login.
        _facebookLoginEventLive.postValue(Event(Unit))
    }

    fun onForgotPasswordClick() {
        _forgotPasswordClickLive.postValue(Event(Unit))
    }


    /**
     * Does not toggle loading. An invalid email is caught locally and never reaches the server. On
     * success, the server's text is sent through errorTextLive as the message to show.
     */
    fun sendForgotPasswordEmail() {
        viewModelScope.launch {
            if (isEmailValid()) {
                when (val result = forgotPasswordUseCase.execute(email)) {
                    is Result.Success -> {
                        _errorTextLive.postValue(Event(result.data))
                    }
                    is Result.Loading -> {
                        // ignore
                    }
                    is Result.Error -> {
                        _warningCodeLive.postValue(Event(R.string.warning_server_error))
                    }
                }
            } else {
                _warningCodeLive.value = Event(R.string.warning_email)
            }
        }
    }


    /**
     * Applies the same terms check as Facebook. It only tracks the click and signals the view; no
     * request is made here.
     */
    fun onGoogleClick() {
        if (!isLoginAllowed()) return

        analyticsHelper.trackEvent("Google", if (isRegisterMode) "Register" else "Login", "Clicked")
        _googleLoginEventLive.postValue(Event(Unit))
    }


    fun onBackNavigationClicked() {
        _backNavigationLive.postValue(Event(Unit))
    }

    fun onRegisterNavigationClicked() {
        _registerNavigationLive.postValue(Event(Unit))
    }


    /**
     * The password is encoded before any field check. So if encoding fails, the user sees the
     * server warning even when fields are empty. If the terms are not accepted, the method only
     * clears loading and shows no warning.
     */
    fun onRegister() {
        viewModelScope.launch {
            _loadingLive.value = true
            analyticsHelper.trackEvent("Register", "Register", "Clicked")
            val passwordEncoded = password.let { encodePasswordUseCase.execute(it).getData() }

            if (passwordEncoded == null) {
                _warningCodeLive.value = Event(R.string.warning_server_error)
                _loadingLive.value = false
                return@launch
            }

            // Uses isEmpty, not isBlank, so a name of spaces passes this check here even though it
            // fails hasNameInput.
            if (email.isEmpty() || name.isEmpty() || password.isEmpty()) {
                _loadingLive.value = false
                _warningCodeLive.value = Event(R.string.warning_field_all)
            } else if (
                    verifyEmailUseCase.execute(email).getData() == false
            ) {
                _loadingLive.value = false
                _warningCodeLive.value = Event(R.string.forgot_password_warning_email)
            } else if (!isTermsAccepted) {
                _loadingLive.value = false
            } else {
                // Only this branch calls the server, and it sends the encoded password, never the
                // plain one.
                when (val result = registerUserUseCase.execute(RegisterRequest(
                        email,
                        name,
                        passwordEncoded,
                        iysPermissions.email,
                        iysPermissions.sms,
                        iysPermissions.whatsapp
                ))) {
                    is Result.Success -> {
                        // The welcome-pack reset and the tracking calls finish before
                        // registerSuccessLive, which the view uses to navigate away.
                        resetWelcomePackIsShownUseCase.execute(Unit)
                        trackSignUpConfirmation()
                        trackUserProfile()
                        trackInsiderSignIn()


                        val smsPermission = result.data.iys?.iysSms ?: false
                        val emailPermission = result.data.iys?.iysEmail ?: false
                        val whatsappPermission = result.data.iys?.iysWhatsapp ?: false


                        insiderDataSetter.setMessagingPermissions(smsPermission, emailPermission, whatsappPermission)


                        _registerSuccessLive.value = Event(Unit)
                        _loadingLive.value = false
                    }
                    is Result.Loading -> {
                        _loadingLive.value = false
                    }
                    is Result.Error -> {
                        Timber.tag("LoginViewModel").d(result.exception)
                        analyticsHelper.logEvent(
                                "Error",
                                result.messageCode.toString()
                        )


                        val message = result.exception?.message
                        // Only a BinnazApiException that has a message shows the server's own
                        // text. Any other exception, or a null message, falls back to the generic
                        // server warning.
                        if (!(result.exception is BinnazApiException) || message == null) {
                            _warningCodeLive.value = Event(R.string.warning_server_error)
                        } else {
                            _apiErrorMessage.value = Event(message)
                        }
                        _loadingLive.value = false

                    }
                }


            }
        }
    }

    /**
     * Returns with no feedback when email or password is empty, before loading is shown.
     */
    fun onSignIn() {
        viewModelScope.launch {
            // Empty fields end the call before analytics and loading, so the user gets no warning
            // at all.
            if (email.isEmpty() || password.isEmpty()) return@launch

            analyticsHelper.trackEvent("Login", "Login", "Clicked")
            _loadingLive.value = true
            // Encoding failure is treated as a server error, and loading is cleared before
            // returning.
            val passwordEncoded = password.let { encodePasswordUseCase.execute(it).getData() }
            if (passwordEncoded == null) {
                _warningCodeLive.value = Event(R.string.warning_server_error)
                _loadingLive.value = false
                return@launch
            }
            // Sends the encoded password. Success and error follow the same Insider, permission
            // and message handling as onRegister, without the sign-up confirmation.
            when (val result = loginUserUseCase.execute(LoginRequest(email, passwordEncoded))) {
                is Result.Success -> {
                    resetWelcomePackIsShownUseCase.execute(Unit)

                    trackUserProfile()



                    val smsPermission = result.data.iys?.iysSms ?: false
                    val emailPermission = result.data.iys?.iysEmail ?: false
                    val whatsappPermission = result.data.iys?.iysWhatsapp ?: false


                    insiderDataSetter.setMessagingPermissions(smsPermission, emailPermission, whatsappPermission)


                    _registerSuccessLive.value = Event(Unit)
                    _loadingLive.value = false
                }
                is Result.Loading -> {
                    _loadingLive.value = false
                }
                is Result.Error -> {
                    Timber.tag("LoginViewModel").d(result.exception)
                    analyticsHelper.logEvent(
                            "Error",
                            result.messageCode.toString()
                    )

                    val message = result.exception?.message
                    if (result.exception !is BinnazApiException || message == null) {
                        _warningCodeLive.value = Event(R.string.warning_server_error)
                    } else {
                        _apiErrorMessage.value = Event(message)
                    }
                    _loadingLive.value = false
                }
            }
        }
    }


    /**
     * Takes an already encoded password and passes it on without encodePasswordUseCase. A success
     * message goes to apiErrorMessageLive and a failure message, possibly null, to
     * resetPasswordErrorLive. Loading is set with value, then cleared with postValue after every
     * branch.
     */
    fun resetPassword(encoded: String, token: String?) {
        _loadingLive.value = true


        viewModelScope.launch {
            when (val result = changePasswordUseCase.execute(ResetPasswordRequest(
                    encoded,
                    token
            ))) {
                is Result.Success -> {
                    _apiErrorMessage.postValue(Event(result.data))
                    // Success
                }
                is Result.Loading -> {
                    // Ignore
                }
                is Result.Error -> {
                    _resetPasswordError.postValue(Event(result.exception?.message))
                    // Error
                }
            }
            _loadingLive.postValue(false)
        }
    }

    /**
     * Setters only store the value. The view must call the matching update* method to refresh
     * button states.
     */
    fun setEmail(email: String) {
        this.email = email
    }

    /**
     * Replaces the whole permission set. The next register or third-party request sends it.
     */
    fun setIysPermissions(iYSPermissions: IYSPermissions) {
        this.iysPermissions = iYSPermissions
    }

    fun updateRegisterEnabled() {
        // Needs email and password but not name or terms, unlike updateRegisterButtonEnabled.
        _registerEnabledLive.value = hasPasswordInput() && hasEmailInput()
    }

    /**
     * Stricter than updateRegisterEnabled: the name must also be present and the terms
     * accepted.
     */
    fun updateRegisterButtonEnabled() {
        _registerButtonEnabledLive.value = hasPasswordInput() && hasEmailInput() && hasNameInput() && isTermsAccepted
    }

    fun setName(name: String) {
        this.name = name
    }

    fun updateForgotEnabled() {
        // Depends only on the email field, because sendForgotPasswordEmail needs nothing else.
        _forgotEnabledLive.value = hasEmailInput()
    }

    fun setPassword(password: String) {
        this.password = password
    }

    /**
     * The flag is stored before the button refresh below, which reads it synchronously. The
     * pending state is posted, so it arrives later than the button update.
     */
    fun setTermsAccepted(accepted: Boolean) {
        this.isTermsAccepted = accepted
        _termsPendingLive.postValue(!accepted)

        updateRegisterButtonEnabled()
    }

    /**
     * Refreshes no LiveData. Only later clicks and requests read the new mode.
     */
    fun setRegisterMode(registerMode: Boolean) {
        this.isRegisterMode = registerMode
    }

}
