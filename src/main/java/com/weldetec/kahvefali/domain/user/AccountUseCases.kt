/*
 * Sign-in and account use cases. Most extend ServerUseCase: call runs a BinnazService request
 * through RequestExecutor, and then maps a success while passing errors and Loading on. Login,
 * register and third-party sign-in share signIn, which stores the access token first and then
 * fetches and stores the user. Passwords reach LoginRequest and ResetPasswordRequest already
 * encoded by EncodePasswordUseCase. Signing out clears local data unless the server call fails.
 * ApiResponseBody.text picks the localized message when there is one and falls back to the plain
 * message, then to an empty string.
 */
package com.weldetec.kahvefali.domain.user

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.weldetec.kahvefali.model.api.LoginResponse
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.util.NetworkUtils
import com.weldetec.kahvefali.util.PasswordUtils
import com.google.gson.annotations.SerializedName
import retrofit2.Response

/** The password is sent encoded, as EncodePasswordUseCase gives it. */
data class LoginRequest(val email: String, val password: String)

/**
 * A new account by e-mail. The three iys flags are sent as iys_email, iys_sms and iys_whatsapp.
 */
data class RegisterRequest(
    val email: String,
    val name: String,
    val password: String,
    @SerializedName("iys_email") val iysEmail: Boolean,
    @SerializedName("iys_sms") val iysSms: Boolean,
    @SerializedName("iys_whatsapp") val iysWhatsapp: Boolean
)

/** A Facebook or Google sign-in ([type] "facebook" or "google") with the account's id there. */
data class ThirdPartyRegisterRequest(
    val type: String,
    val email: String,
    val name: String,
    val id: String,
    @SerializedName("is_register") val isRegister: Boolean,
    @SerializedName("iys_email") val iysEmail: Boolean,
    @SerializedName("iys_sms") val iysSms: Boolean,
    @SerializedName("iys_whatsapp") val iysWhatsapp: Boolean
)

/** A new encoded password; with the token of a reset e-mail, else for the signed-in user. */
data class ResetPasswordRequest(val password: String, val token: String?)

/** The permissions to change; a null one stays as it is. */
data class IysUpdateRequest(
    @SerializedName("iys_sms") val isSms: Boolean?,
    @SerializedName("iys_email") val isEmail: Boolean?,
    @SerializedName("iys_whatsapp") val isWhatsapp: Boolean? = null
)

/** The text of the server's message, in the app's language. */
internal fun ApiResponseBody.text(preferenceStorage: PreferenceStorage): String =
    message?.let { it.localizedMessage?.localString(preferenceStorage) ?: it.message }.orEmpty()

/** Runs a call to the server and gives its answer as a [Result]. */
abstract class ServerUseCase<in P, R>(
    protected val binnazService: BinnazService,
    protected val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<P, R>() {
    // The request is a lambda with BinnazService as its receiver, so subclasses write call {
    // login(parameters) } directly against the service.
    protected suspend fun <T : Any> call(request: suspend BinnazService.() -> Response<T>): Result<T> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.request() }

    /** Stores the token of a sign-in, then fetches and stores the user. */
    protected suspend fun signIn(result: Result<LoginResponse>): Result<User> {
        // A non-success is returned before anything is stored. An error stays an error, and
        // anything else becomes Loading.
        val login = (result as? Result.Success)?.data ?: return result as? Result.Error ?: Result.Loading
        // The token is stored before the user is fetched. If the fetch fails, the token stays
        // saved and the fetch error is returned.
        preferenceStorage.saveUserToken(login.accessToken)
        // Only the nested user of the fetched answer is returned and saved, and it is saved only
        // on success.
        return when (val user = call { fetchUser() }) {
            is Result.Success -> Result.Success(user.data.user).also { preferenceStorage.saveUser(it.data) }
            is Result.Error -> user
            Result.Loading -> Result.Loading
        }
    }
}

/** Gives the data of a success, or the error as it is. */
internal inline fun <T, R> Result<T>.then(block: (T) -> R): Result<R> = when (this) {
    is Result.Success -> Result.Success(block(data))
    is Result.Error -> this
    Result.Loading -> Result.Loading
}

/**
 * Logs in with the e-mail and encoded password, then completes the sign-in with the returned
 * token.
 */
class LoginUserUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<LoginRequest, User>(binnazService, preferenceStorage, networkUtils) {
    override suspend fun execute(parameters: LoginRequest): Result<User> = signIn(call { login(parameters) })
}

/**
 * Registers the account, then signs in with the token the registration returns.
 */
class RegisterUserUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<RegisterRequest, User>(binnazService, preferenceStorage, networkUtils) {
    override suspend fun execute(parameters: RegisterRequest): Result<User> = signIn(call { register(parameters) })
}

/**
 * Sign-in and registration through Facebook or Google both go to thirdPartyLogin. isRegister tells
 * the server which one it is.
 */
class ThirdPartyLoginUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<ThirdPartyRegisterRequest, User>(binnazService, preferenceStorage, networkUtils) {
    override suspend fun execute(parameters: ThirdPartyRegisterRequest): Result<User> =
        signIn(call { thirdPartyLogin(parameters) })
}

/** Whether the server accepts the e-mail address. */
class VerifyEmailUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<String, Boolean>(binnazService, preferenceStorage, networkUtils) {
    /**
     * Gives only the valid flag of the answer.
     */
    override suspend fun execute(parameters: String): Result<Boolean> = call { verifyEmail(parameters) }.then { it.valid }
}

/** The password as the server takes it; an error when it cannot be encoded. */
class EncodePasswordUseCase : UseCase<String, String>() {
    /**
     * A null from encodePassword becomes an IllegalArgumentException error.
     */
    override suspend fun execute(parameters: String): Result<String> =
        PasswordUtils.encodePassword(parameters)?.let { Result.Success(it) }
            ?: Result.Error(IllegalArgumentException("Password not encoded"))
}

/** Asks for the password reset e-mail for the address given; gives the server's message. */
class ForgotPasswordUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<String, String>(binnazService, preferenceStorage, networkUtils) {
    /**
     * The address is sent as a one-key map under "email".
     */
    override suspend fun execute(parameters: String): Result<String> =
        call { forgotPassword(mapOf("email" to parameters)) }.then { it.text(preferenceStorage) }
}

/** Sets a new password, by the reset e-mail's token when there is one; gives the server's message. */
class ChangePasswordUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<ResetPasswordRequest, String>(binnazService, preferenceStorage, networkUtils) {
    /**
     * With a token, the reset e-mail flow goes through resetPassword. Without one, changePassword
     * is used for the signed-in user. Either way the result is the message text.
     */
    override suspend fun execute(parameters: ResetPasswordRequest): Result<String> =
        call { if (parameters.token != null) resetPassword(parameters) else changePassword(parameters) }
            .then { it.text(preferenceStorage) }
}

/** Signs out on the server, then on this device. */
class DeleteTokenUseCase(
    binnazService: BinnazService,
    preferenceStorage: PreferenceStorage,
    networkUtils: NetworkUtils,
    private val clearUserLocalDataUseCase: ClearUserLocalDataUseCase
) : ServerUseCase<Unit, Unit>(binnazService, preferenceStorage, networkUtils) {
    /**
     * Only an error stops the sign-out. A success or Loading from the server both go on to clear
     * local data, and that result is returned.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> = when (val result = call { logout() }) {
        is Result.Error -> result
        else -> clearUserLocalDataUseCase.execute(Unit)
    }
}

/** Forgets the signed-in user on this device. */
class ClearUserLocalDataUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Unit>() {
    /**
     * Always succeeds once clearSession returns.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> = Result.Success(preferenceStorage.clearSession())
}

/** Sends the device's push token to the server while a user is signed in. */
class UpdatePushTokenUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<Unit, Unit>(binnazService, preferenceStorage, networkUtils) {
    override suspend fun execute(parameters: Unit): Result<Unit> {
        val token = preferenceStorage.pushToken
        // Without a push token or a stored user token nothing is sent, and this still counts as a
        // success.
        if (token == null || preferenceStorage.getUserToken() == null) return Result.Success(Unit)
        // then { } drops the answer's data and keeps only whether the call succeeded.
        return call { updatePushToken(mapOf("token" to token)) }.then { }
    }
}

/** Changes the user's messaging permissions (IYS) and stores the user the server gives back. */
class IysUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<IysUpdateRequest, User>(binnazService, preferenceStorage, networkUtils) {
    /**
     * The returned user is saved and also given back.
     */
    override suspend fun execute(parameters: IysUpdateRequest): Result<User> =
        call { updateIys(parameters) }.then { it.user.also(preferenceStorage::saveUser) }
}
