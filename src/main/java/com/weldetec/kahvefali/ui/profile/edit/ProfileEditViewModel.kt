/*
 * Backs a profile edit screen. It seeds editable fields and LiveData from the user held in
 * PreferenceStorage, and turns UI taps into picker events. It validates phone and email, then
 * sends a full profile update through UpdateUserUseCase. Photo upload and removal are handled
 * separately: each updates the stored user and emits a photo-changed event. The loading flag goes
 * true at the start of every network action, and each exit path of that action clears it again.
 */
package com.weldetec.kahvefali.ui.profile.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.BinnazApiException
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.UserRepository
import com.weldetec.kahvefali.domain.user.GenderFlags
import com.weldetec.kahvefali.domain.user.GetGenderIndexUseCase
import com.weldetec.kahvefali.domain.user.ProfileUpdateParams
import com.weldetec.kahvefali.domain.user.RemoveProfilePhotoUseCase
import com.weldetec.kahvefali.domain.user.UpdatePushTokenUseCase
import com.weldetec.kahvefali.domain.user.UpdateUserUseCase
import com.weldetec.kahvefali.domain.user.UploadProfilePhotoUseCase
import com.weldetec.kahvefali.model.CountryCode
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.util.DimensUtil
import com.weldetec.kahvefali.util.EmailValidator
import com.weldetec.kahvefali.util.PhoneFormatter
import com.weldetec.kahvefali.util.TimeFormatter
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import kotlinx.coroutines.launch
import timber.log.Timber
import java.time.LocalDate

class ProfileEditViewModel(
    userRepository: UserRepository,
    preferenceStorage: PreferenceStorage,
    getGenderIndexUseCase: GetGenderIndexUseCase,
    updateUserUseCase: UpdateUserUseCase,
    analyticsHelper: AnalyticsHelper,
    updatePushNotificationTokenUseCase: UpdatePushTokenUseCase,
    uploadProfilePhotoUseCase: UploadProfilePhotoUseCase,
    removeProfilePhotoUseCase: RemoveProfilePhotoUseCase
) : ViewModel() {

    /**
     * Keeps the constructor dependencies as private fields. UserRepository is not kept; it is only
     * read once below to build the picker lists.
     */
    private val preferenceStorage = preferenceStorage
    private val getGenderIndexUseCase = getGenderIndexUseCase
    private val updateUserUseCase = updateUserUseCase
    private val analyticsTracker = analyticsHelper
    private val updatePushTokenUseCase = updatePushNotificationTokenUseCase
    private val uploadProfilePhotoUseCase = uploadProfilePhotoUseCase
    private val removeProfilePhotoUseCase = removeProfilePhotoUseCase

    /**
     * Set by updateProfile, removeProfilePhoto and uploadPhoto, and cleared by them or by
     * hideLoading.
     */
    private val loadingMutable = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = loadingMutable

    /**
     * Carries raw server text from a BinnazApiException. warningResId carries string resource ids
     * for local validation failures and for the generic server error.
     */
    private val errorMessageMutable = MutableLiveData<Event<String>>()
    val errorMessage: LiveData<Event<String>> = errorMessageMutable

    private val warningResIdMutable = MutableLiveData<Event<Int>>()
    val warningResId: LiveData<Event<Int>> = warningResIdMutable

    private val updateMessageMutable = MutableLiveData<Event<String>>()
    val updateMessage: LiveData<Event<String>> = updateMessageMutable

    val countryCodes: List<CountryCode> = userRepository.getCountryCodes()
    /**
     * Each entry is built as "name (+dialCode)", so a dial code of 90 gives "... (+90)". The init
     * block finds the stored phone's country by searching for that bracketed part.
     */
    val countryNames: List<String> = countryCodes.map { "${it.name} (+${it.dialCode})" }
    val dialCodes: List<String> = countryCodes.map { "+${it.dialCode}" }
    val occupations: List<String> = userRepository.getOccupations()
    val relationships: List<String> = userRepository.getRelationships()
    var isInitialized: Boolean = false

    /**
     * Read once, at construction. The editable fields below take their starting values from this
     * snapshot, and later changes to user only affect the photo.
     */
    var user: User? = preferenceStorage.user
    var name: String? = user?.name
    var email: String? = user?.email
    var city: String? = user?.city
        set(value) {
            field = value
        }
    var occupation: String? = user?.occupation
        set(value) {
            field = value
        }
    /**
     * Stays empty unless the stored user has a phone, in which case init fills it with the number
     * minus its country part.
     */
    var localPhone: String = ""
        set(value) {
            field = value
        }

    private val selectedCountryIndexMutable = MutableLiveData<Int?>()
    val selectedCountryIndex: LiveData<Int?> = selectedCountryIndexMutable

    private val signMutable = MutableLiveData(user?.sign)
    val sign : LiveData<Int?> = signMutable

    private val relationshipMutable = MutableLiveData(user?.relationship)
    val relationship : LiveData<Int?> = relationshipMutable

    private val birthdayMutable = MutableLiveData(TimeFormatter.parseDate(user?.birthday))
    val birthday : LiveData<LocalDate?> = birthdayMutable

    /**
     * A gender value of 0 or 3 turns the male toggle on, and 1 or 4 turns the female toggle on.
     * Any other value, or no user, leaves both off.
     */
    private val maleStateMutable = MutableLiveData(user?.gender == 0 || user?.gender == 3)
    val maleState : LiveData<Boolean> = maleStateMutable

    private val femaleStateMutable = MutableLiveData(user?.gender == 1 || user?.gender == 4)
    val femaleState : LiveData<Boolean> = femaleStateMutable

    private val countryPickerEventMutable = MutableLiveData<Event<Unit>>()
    val countryPickerEvent : LiveData<Event<Unit>> = countryPickerEventMutable

    private val datePickerEventMutable = MutableLiveData<Event<Unit>>()
    val datePickerEvent : LiveData<Event<Unit>> = datePickerEventMutable

    private val occupationPickerEventMutable = MutableLiveData<Event<Unit>>()
    val occupationPickerEvent : LiveData<Event<Unit>> = occupationPickerEventMutable

    private val cityPickerEventMutable = MutableLiveData<Event<Unit>>()
    val cityPickerEvent : LiveData<Event<Unit>> = cityPickerEventMutable

    private val photoChangedEventMutable = MutableLiveData<Event<Unit>>()
    val photoChangedEvent : LiveData<Event<Unit>> = photoChangedEventMutable

    private val messageMutable = MediatorLiveData<Event<String?>>()
    val message : LiveData<Event<String?>> = messageMutable

    /**
     * True for any non-null gender other than 0 or 1. So a gender of 3 gives maleState true and
     * isOther true, while a gender of 2 gives both toggles false and isOther true.
     */
    var isOther: Boolean = user?.gender != 0 &&
            user?.gender != 1 &&
            user?.gender != null

    init {
        val userPhone = user?.phone
        if (!userPhone.isNullOrEmpty()) {
            // Preselect the country whose dial code matches the stored phone number
            val phoneCountry = PhoneFormatter.extractCountryCode(userPhone)
            // The match only succeeds when the extracted country text includes the plus sign, e.g.
            // "(+90)". With no match, indexOfFirst returns -1, and updateProfile treats that as no
            // country chosen.
            val countryIndex = countryNames.indexOfFirst { it.contains("($phoneCountry)") }
            selectedCountryIndexMutable.value = countryIndex
            localPhone = PhoneFormatter.extractLocalNumber(userPhone)
        }
    }

    /**
     * Does nothing when male is already selected. postValue applies the new value later on the
     * main thread, so reading maleState right after this call can still show the old value.
     */
    fun selectMale() {
        if (maleStateMutable.value == false) {
            maleStateMutable.postValue(true)
            femaleStateMutable.postValue(false)
        }
    }

    fun selectFemale() {
        // Reads the public femaleState, which is the same object as femaleStateMutable.
        if (femaleState.value == false) {
            femaleStateMutable.postValue(true)
            maleStateMutable.postValue(false)
        }
    }

    fun updateBirthday(newDate: LocalDate) {
        DimensUtil.setValue(birthdayMutable, newDate)
    }

    fun openCountryPicker() {
        countryPickerEventMutable.postValue(Event(Unit))
    }

    fun openCityPicker() {
        cityPickerEventMutable.postValue(Event(Unit))
    }

    fun setSelectedCountryIndex(value: Int) {
        DimensUtil.setValue(selectedCountryIndexMutable, value)
    }

    fun openOccupationPicker() {
        occupationPickerEventMutable.postValue(Event(Unit))
    }

    fun setSign(value: Int) {
        DimensUtil.setValue(signMutable, value)
    }

    fun setRelationship(value: Int) {
        DimensUtil.setValue(relationshipMutable, value)
    }

    fun openDatePicker() {
        datePickerEventMutable.postValue(Event(Unit))
    }

    /**
     * Checks run in this order: country present, phone valid, email valid. Each failed check posts
     * a warning, clears loading and returns before any update is sent.
     */
    fun updateProfile() {
        viewModelScope.launch {
            loadingMutable.postValue(true)
            val selectedCountryIndex = selectedCountryIndexMutable.value
            // Example: localPhone "5551234567" with an index of null or -1 gives the country-code
            // warning. An empty localPhone skips both phone checks.
            if (localPhone.isNotEmpty() && (selectedCountryIndex == null || selectedCountryIndex < 0)) {
                warningResIdMutable.postValue(Event(R.string.warning_country_code))
                analyticsTracker.logEvent("Missing Field", "Country Code")
                loadingMutable.postValue(false)
                return@launch
            }

            // Validation uses the country's code field, not its dial code.
            if (
                selectedCountryIndex != null &&
                selectedCountryIndex >= 0 &&
                localPhone.isNotEmpty() &&
                !PhoneFormatter.isValidNumber(
                    localPhone,
                    countryCodes[selectedCountryIndex].code
                )
            ) {
                warningResIdMutable.postValue(Event(R.string.warning_phone))
                loadingMutable.postValue(false)
                return@launch
            }

            // Computed before the email check, so it runs even when the email check later stops
            // the update.
            val selectedGenderIdsResult = getGenderIndexUseCase.execute(
                GenderFlags(
                    maleState = maleState.value ?: false,
                    femaleState = femaleState.value ?: false,
                    isOther = isOther
                )
            )
            val genderArray = selectedGenderIdsResult.data

            // A null email is validated as the empty string.
            if (!EmailValidator.isValid(email ?: "")) {
                warningResIdMutable.postValue(Event(R.string.forgot_password_warning_email))
                loadingMutable.postValue(false)
                return@launch
            }

            // Joins the dial code and the local number with no plus sign. Dial code 90 and
            // "5551234567" give "905551234567". Without a country or a local number, an empty
            // phone is sent.
            val phone =
                if ((selectedCountryIndex != null && selectedCountryIndex >= 0) && localPhone.isNotEmpty()) "${
                    (countryCodes[selectedCountryIndex].dialCode)
                }$localPhone" else ""

            // profilePhotoUrl is sent as an empty string here, because the photo goes through
            // uploadPhoto and removeProfilePhoto. An unset sign or relationship is sent as -1.
            val result = updateUserUseCase.execute(
                ProfileUpdateParams(
                    name = name ?: "",
                    email = email ?: "",
                    phone = phone,
                    profilePhotoUrl = "",
                    city = city ?: "",
                    occupation = occupation ?: "",
                    gender = genderArray,
                    sign = sign.value ?: -1,
                    relationship = relationship.value ?: -1,
                    birthday = birthday.value
                )
            )
            when (result) {
                is Result.Success -> {
                    // After a successful update, the push token is refreshed before the success
                    // text in result.data is posted for display.
                    updatePushTokenUseCase.execute(Unit)
                    updateMessageMutable.postValue(Event(result.data))
                    loadingMutable.postValue(false)
                }
                is Result.Error -> {
                    Timber.tag("ProfileViewModel").d(result.exception)
                    analyticsTracker.logEvent("Error", result.messageCode.toString())
                    // Only API exceptions that carry a message show their own text. Every other
                    // failure shows the generic server error resource.
                    if (result.exception is BinnazApiException && result.exception.message != null) {
                        result.exception.message?.let {
                            errorMessageMutable.postValue(Event(it))
                        }
                    } else {
                        warningResIdMutable.postValue(Event(R.string.warning_server_error))
                    }
                    loadingMutable.postValue(false)
                }
                else -> loadingMutable.postValue(false)
            }
        }
    }

    fun removeProfilePhoto() {
        // The loading flag is posted before the coroutine starts, so the UI shows progress
        // immediately.
        loadingMutable.postValue(true)
        viewModelScope.launch {
            val result = removeProfilePhotoUseCase.execute(Unit)
            if (result is Result.Error) {
                loadingMutable.postValue(false)
                // Uses the error's message first, then its localizedMessage converted through
                // localString with preferenceStorage. If both are absent, the event carries null.
                messageMutable.postValue(Event(result.errorMessage?.message
                    ?: result.errorMessage?.localizedMessage?.localString(preferenceStorage)))
                analyticsTracker.logEvent("Error", result.messageCode.toString())
            } else if (result is Result.Success) {
                loadingMutable.postValue(false)
                // Storage is written before the in-memory user is replaced, and both happen before
                // the photo-changed event, so observers reading either copy see the photo removed.
                preferenceStorage.saveUser(user?.copy(profilePhoto = null))
                user = user?.copy(profilePhoto = null)
                photoChangedEventMutable.postValue(Event(Unit))
            }
        }
    }

    /**
     * Clears the loading flag without cancelling or touching any running request.
     */
    fun hideLoading() {
        loadingMutable.postValue(false)
    }

    fun uploadPhoto(image: String) {
        loadingMutable.postValue(true)
        viewModelScope.launch {
            val result = uploadProfilePhotoUseCase.execute(image)
            Timber.tag("ProfileEditViewModel").d("fileUpload: $result")
            // Loading is cleared before the result is examined, so it ends for success, error and
            // any other Result alike.
            loadingMutable.postValue(false)
            if (result is Result.Success) {
                // The value in result.data becomes the new profilePhoto, both in storage and in
                // the in-memory user, before observers are notified.
                preferenceStorage.saveUser(user?.copy(profilePhoto = result.data))
                user = user?.copy(profilePhoto = result.data)
                photoChangedEventMutable.postValue(Event(Unit))
            } else if (result is Result.Error) {
                messageMutable.postValue(Event(result.errorMessage?.message
                    ?: result.errorMessage?.localizedMessage?.localString(preferenceStorage)))
                analyticsTracker.logEvent("Error", result.messageCode.toString())
            }
        }
    }
}
