/*
 * Profile use cases: fetching and saving the user, the profile photo, the gender code, membership
 * info, credit and favourite readers. Server calls go through ServerUseCase.call and then. Several
 * write the returned user back into preferenceStorage, so the stored user follows the server.
 * GetTotalCreditUseCase and GetReaderFavoriteUseCase build on CheckUserCreditUseCase and
 * GetFavReadersUseCase, so each of their calls makes a fresh request with the same side effects.
 */
package com.weldetec.kahvefali.domain.user

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.GetUserResponse
import com.weldetec.kahvefali.model.api.ProfilePhotoUploadRequest
import com.weldetec.kahvefali.model.api.UserCreditResponse
import com.weldetec.kahvefali.model.profile.FavReader
import com.weldetec.kahvefali.model.user.Membership
import com.weldetec.kahvefali.model.user.MembershipInfo
import com.weldetec.kahvefali.util.NetworkUtils
import com.google.gson.JsonObject
import java.time.LocalDate

/** The profile as edited: empty texts, and -1 for sign or relationship, mean not given. */
data class ProfileUpdateParams(
    val name: String,
    val email: String,
    val phone: String,
    val profilePhotoUrl: String,
    val city: String,
    val occupation: String,
    val gender: Int?,
    val sign: Int,
    val relationship: Int,
    val birthday: LocalDate?
)

/** The gender choices of the profile screen; "other" may go with male or female. */
data class GenderFlags(val maleState: Boolean, val femaleState: Boolean, val isOther: Boolean)

/** Fetches the user from the server and stores it. */
class GetUserUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<Unit, GetUserResponse>(binnazService, preferenceStorage, networkUtils) {
    /**
     * The full answer is returned after its user has been stored.
     */
    override suspend fun execute(parameters: Unit): Result<GetUserResponse> =
        call { fetchUser() }.then { it.also { preferenceStorage.saveUser(it.user) } }
}

/** Saves the profile on the server and stores the user it gives back; gives the server's message. */
class UpdateUserUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<ProfileUpdateParams, String>(binnazService, preferenceStorage, networkUtils) {
    override suspend fun execute(parameters: ProfileUpdateParams): Result<String> {
        // The JSON keys are the names the server reads, so they must stay as written even where
        // they differ from the field names.
        val request = JsonObject().apply {
            addProperty("isim", parameters.name)
            addProperty("eposta", parameters.email)
            addProperty("telefon", parameters.phone)
            addProperty("image", parameters.profilePhotoUrl)
            addProperty("city", parameters.city)
            addProperty("job", parameters.occupation)
            // Gson's addProperty adds a null gender or birthday as JSON null rather than leaving
            // the key out.
            addProperty("gender", parameters.gender)
            // -1 for sign or relationship is sent as it is, to mean not given.
            addProperty("horoscope", parameters.sign)
            addProperty("relationship", parameters.relationship)
            // The birthday is sent as ISO text by LocalDate.toString, for example 1990-05-21.
            addProperty("dogumtarihi", parameters.birthday?.toString())
        }
        // The returned user is stored before the message text is returned.
        return call { updateUser(request) }.then { preferenceStorage.saveUser(it.user); it.text(preferenceStorage) }
    }
}

/** Uploads the profile photo (the image as Base64); gives its address. */
class UploadProfilePhotoUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<String, String>(binnazService, preferenceStorage, networkUtils) {
    /**
     * Gives only the image address from the answer.
     */
    override suspend fun execute(parameters: String): Result<String> =
        call { uploadProfilePhoto(ProfilePhotoUploadRequest(parameters)) }.then { it.image }
}

class RemoveProfilePhotoUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<Unit, Unit>(binnazService, preferenceStorage, networkUtils) {
    /**
     * Removes the profile photo on the server and keeps only whether the call succeeded.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> = call { removeProfilePhoto() }.then { }
}

/**
 * The gender as the server keeps it: 0 male, 1 female, 2 other, 3 male and other, 4 female and
 * other; an error when none is chosen.
 */
class GetGenderIndexUseCase : UseCase<GenderFlags, Int>() {
    /**
     * Male is checked before female, so with both set the result follows male: 0, or 3 with other.
     * For example, female with other gives 4, and nothing chosen gives an error.
     */
    override suspend fun execute(parameters: GenderFlags): Result<Int> = with(parameters) {
        when {
            maleState -> Result.Success(if (isOther) 3 else 0)
            femaleState -> Result.Success(if (isOther) 4 else 1)
            isOther -> Result.Success(2)
            else -> Result.Error(IllegalArgumentException("No gender chosen"))
        }
    }
}

/** What the app config says of a membership level. */
class GetMembershipInfoUseCase(private val appConfigRepository: AppConfigRepository) : UseCase<Membership, MembershipInfo>() {
    /**
     * Looks up the level by id. A missing config list or no match gives a NoSuchElementException
     * error.
     */
    override suspend fun execute(parameters: Membership): Result<MembershipInfo> =
        appConfigRepository.membershipInfos?.firstOrNull { it.id == parameters }?.let { Result.Success(it) }
            ?: Result.Error(NoSuchElementException("No membership info for $parameters"))
}

/** Fetches the user's credit and membership and puts them into the stored user. */
class CheckUserCreditUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<Unit, UserCreditResponse>(binnazService, preferenceStorage, networkUtils) {
    /**
     * With no stored user nothing is saved, but the credit answer is still returned.
     */
    override suspend fun execute(parameters: Unit): Result<UserCreditResponse> = call { fetchUserCredit() }.then { credit ->
        preferenceStorage.user?.let { user ->
            val membership = user.userMembership?.copy(membership = credit.membership)
            preferenceStorage.saveUser(user.copy(credit = credit.credit, userMembership = membership))
        }
        credit
    }
}

/** The user's credit as the server has it now. */
class GetTotalCreditUseCase(private val checkUserCreditUseCase: CheckUserCreditUseCase) : UseCase<Unit, Int>() {
    /**
     * Runs CheckUserCreditUseCase, so the stored user is updated as well, and gives only the
     * credit.
     */
    override suspend fun execute(parameters: Unit): Result<Int> = checkUserCreditUseCase.execute(Unit).then { it.credit }
}

class GetFavReadersUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<Unit, List<FavReader>>(binnazService, preferenceStorage, networkUtils) {
    /**
     * A missing list becomes empty.
     */
    override suspend fun execute(parameters: Unit): Result<List<FavReader>> =
        call { getFavoriteReaders() }.then { it.readers.orEmpty() }
}

/** Whether the reader with the id given is among the user's favourites. */
class GetReaderFavoriteUseCase(private val getFavReadersUseCase: GetFavReadersUseCase) : UseCase<Int, Boolean>() {
    /**
     * Fetches the whole favourites list each time. A failed fetch gives that error rather than
     * false.
     */
    override suspend fun execute(parameters: Int): Result<Boolean> =
        getFavReadersUseCase.execute(Unit).then { readers -> readers.any { it.id == parameters } }
}
