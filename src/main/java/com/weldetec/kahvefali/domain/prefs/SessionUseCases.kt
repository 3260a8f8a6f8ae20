/*
 * Answers questions about the signed-in state from PreferenceStorage alone, with no server call.
 * Every use case here returns a Success.
 */
package com.weldetec.kahvefali.domain.prefs

import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.user.User

/** Whether a user is signed in now: a token is stored. */
class UserLoggedInUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Boolean>() {
    /**
     * Only the token's presence counts. The stored user is not looked at, so a stored token with
     * no stored user still reads as signed in.
     */
    override suspend fun execute(parameters: Unit): Result<Boolean> =
        Result.Success(preferenceStorage.getUserToken() != null)
}

/** Whether a user ever signed in on this device. */
class IsLoggedInBeforeUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Boolean>() {
    override suspend fun execute(parameters: Unit): Result<Boolean> =
        Result.Success(preferenceStorage.hasSignedInBefore())
}

/** The stored user; null when signed out. */
class GetUserUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, User?>() {
    override suspend fun execute(parameters: Unit): Result<User?> = Result.Success(preferenceStorage.user)
}

/** Whether the stored user chose a gender other than plain male (0) or female (1). */
class IsUserLGBTUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Boolean>() {
    /**
     * A missing user or missing gender gives false; a gender of 2, for example, gives true.
     */
    override suspend fun execute(parameters: Unit): Result<Boolean> =
        Result.Success(preferenceStorage.user?.gender?.let { it != 0 && it != 1 } ?: false)
}
