/*
 * Backs the settings screen by turning each tap into an Event value on a LiveData that the screen
 * observes, usually after logging an analytics event. Account deletion, log out, rating and
 * language change run as coroutines, and the first three of those share the loading flag. Language
 * change is launched in the injected externalScope on the main dispatcher instead of
 * viewModelScope, so it is not bound to this ViewModel's lifetime. Its steps run in a fixed order:
 * set the locale, sync config, refresh the user, reset every feed filter, then signal the change.
 */
package com.weldetec.kahvefali.ui.settings

import android.content.Context
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.data.repository.UserRepository
import com.weldetec.kahvefali.domain.prefs.DeleteAccountUseCase
import com.weldetec.kahvefali.domain.prefs.SetRatedUseCase
import com.weldetec.kahvefali.domain.reader.FeedFilter
import com.weldetec.kahvefali.domain.reader.ResetFilterUseCase
import com.weldetec.kahvefali.domain.user.DeleteTokenUseCase
import com.weldetec.kahvefali.domain.user.GetUserUseCase
import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.ui.dialogs.DialogParameters
import com.weldetec.kahvefali.util.AppVersionHelper
import com.weldetec.kahvefali.util.LocaleHelper
import com.weldetec.kahvefali.util.analytics.AnalyticsHelper
import com.useinsider.insider.Insider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class SettingsViewModel constructor(
    private val context: Context,
    private val appConfigRepository: AppConfigRepository,
    userRepository: UserRepository,
    private val preferenceStorage: PreferenceStorage,
    private val setRatedUseCase: SetRatedUseCase,
    private val deleteTokenUseCase: DeleteTokenUseCase,
    private val resetFilterUseCase: ResetFilterUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val deleteAccountUseCase: DeleteAccountUseCase,
    private val analyticsHelper: AnalyticsHelper,
    private val externalScope: CoroutineScope
) : ViewModel() {

    /**
     * Read once at construction, so later changes in the repository's agreements are not seen by
     * onAgreementLinkClick.
     */
    private val agreements: List<Agreement>?

    init {
        agreements = appConfigRepository.agreements
    }

    /**
     * Set by deleteAccount, onLogOut and onLanguageChange; only deleteAccount and the failure path
     * of onLogOut set it back to false.
     */
    private val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = mutableLoading

    /**
     * Built once when the ViewModel is created.
     */
    val versionLabel = "V. " + AppVersionHelper.getVersionName(context)

    private val mutableLanguageChanged = MutableLiveData<Event<Unit>>()
    val languageChanged: LiveData<Event<Unit>> = mutableLanguageChanged

    private val mutableChangePassword = MutableLiveData<Event<Unit>>()
    val changePassword: LiveData<Event<Unit>> = mutableChangePassword

    private val mutableNotificationSettings = MutableLiveData<Event<Unit>>()
    val notificationSettings: LiveData<Event<Unit>> = mutableNotificationSettings

    private val mutableContactSupport = MutableLiveData<Event<Unit>>()
    val contactSupport: LiveData<Event<Unit>> = mutableContactSupport

    private val mutableAgreementLink = MutableLiveData<Event<String>>()
    val agreementLink: LiveData<Event<String>> = mutableAgreementLink

    private val mutableBecomeReader = MutableLiveData<Event<Unit>>()
    val becomeReader: LiveData<Event<Unit>> = mutableBecomeReader

    private val mutableRated = MutableLiveData<Event<Unit>>()
    val rated: LiveData<Event<Unit>> = mutableRated

    private val mutableShare = MutableLiveData<Event<Unit>>()
    val share: LiveData<Event<Unit>> = mutableShare

    private val mutableSocialMedia = MutableLiveData<Event<Unit>>()
    val socialMedia: LiveData<Event<Unit>> = mutableSocialMedia

    private val mutableLogOutDone = MutableLiveData<Event<Unit>>()
    val logOutDone: LiveData<Event<Unit>> = mutableLogOutDone

    private val mutableOpenInstitutional = MutableLiveData<Event<Unit>>()
    val openInstitutional: LiveData<Event<Unit>> = mutableOpenInstitutional

    private val mutableDeleteAccountError = MutableLiveData<Event<Unit>>()
    val deleteAccountError: LiveData<Event<Unit>> = mutableDeleteAccountError

    private val mutableDeleteDialog = MutableLiveData<Event<DialogParameters>>()
    val deleteDialog: LiveData<Event<DialogParameters>> = mutableDeleteDialog

    private val mutableAccountDeletedMessage = MutableLiveData<Event<Int>>()
    val accountDeletedMessage: LiveData<Event<Int>> = mutableAccountDeletedMessage

    /**
     * Fetched once at construction.
     */
    val languages = userRepository.getAppLanguages()

    private val mutableLanguageIndex = MutableLiveData<Int>()
    val languageIndex: LiveData<Int> = mutableLanguageIndex

    /**
     * Reached only through the positive action of the dialog built in onDeleteAccountClick.
     */
    private fun deleteAccount() {
        viewModelScope.launch {
            mutableLoading.value = true
            val result = deleteAccountUseCase.execute(Unit)

            // The analytics event and the success message are sent only when the use case returns
            // Result.Success. Any other result raises deleteAccountError.
            if (result is Result.Success) {
                analyticsHelper.logEvent("Delete account", "Settings", "Clicked")
                mutableAccountDeletedMessage.value = Event(R.string.delete_account_in_30_days)
            } else {
                mutableDeleteAccountError.value = Event(Unit)
            }

            // Runs on both branches, so the loading indicator always ends after a delete attempt.
            mutableLoading.value = false
        }
    }

    private fun logOutInsider() {
        Insider.Instance.getCurrentUser().logout()
    }

    /**
     * Maps the stored language code to a list position, for example "tr" gives 1. Any other code,
     * including an empty one, gives -1. postValue lets this be called from any thread.
     */
    fun updateLanguageIndex() {
        when (LocaleHelper.getLang(preferenceStorage)) {
            "en" -> mutableLanguageIndex.postValue(0)
            "tr" -> mutableLanguageIndex.postValue(1)
            "hi" -> mutableLanguageIndex.postValue(2)
            else -> mutableLanguageIndex.postValue(-1)
        }
    }

    fun onBecomeReader() {
        analyticsHelper.logEvent("Become a Reader", "Settings", "Clicked")
        mutableBecomeReader.postValue(Event(Unit))
    }

    fun onContactSupport() {
        analyticsHelper.logEvent("Contact Support", "Settings", "Clicked")
        mutableContactSupport.postValue(Event(Unit))
    }

    fun onDeleteAccountClick() {
        // Uses value rather than postValue, so it must be called on the main thread. The lambda
        // defers deleteAccount until the user confirms.
        mutableDeleteDialog.value = Event(DialogParameters(
            title = R.string.settings_delete_account_title,
            body = R.string.are_sure_to_delete,
            positiveText = R.string.yes_delete,
            negativeText = R.string.no_cancel,
            positiveAction = { deleteAccount() }))
    }

    fun onInstitutionalClick() {
        mutableOpenInstitutional.postValue(Event(Unit))
    }

    /**
     * For example, index 2 gives "hi", and nothing happens if the stored language is already "hi".
     * Index 7 gives "", which still runs the full change whenever the stored code is not empty.
     */
    fun onLanguageChange(index: Int) {
        // An unknown index maps to an empty language code
        val lang = when (index) {
            0 -> "en"
            1 -> "tr"
            2 -> "hi"
            else -> ""
        }
        if (lang != LocaleHelper.getLang(preferenceStorage)) {
            // The main dispatcher is required because the block assigns LiveData values directly.
            externalScope.launch(Dispatchers.Main) {
                mutableLoading.value = true
                // The language is stored before the sync and the user fetch, so those calls run
                // under the new language.
                LocaleHelper.setLang(context, preferenceStorage, lang)
                appConfigRepository.sync()
                getUserUseCase.execute(Unit)
                // Each category key gets a fresh FeedFilter with the same fixed flags. If
                // feedCategories is null, the loop is skipped but filterResetDone is still set
                // below.
                appConfigRepository.feedCategories?.forEach {
                    resetFilterUseCase.execute(
                        FeedFilter(
                            it.key,
                            true,
                            true,
                            true,
                            false,
                            true,
                            true,
                            true
                        )
                    )
                }
                preferenceStorage.filterResetDone = true
                analyticsHelper.setLanguage(lang)
                // Sent last, so observers react only after the sync, the user refresh and the
                // filter resets have finished.
                mutableLanguageChanged.value = Event(Unit)
            }
        }
    }

    /**
     * On success the loading flag stays true and only logOutDone is sent. On failure, loading is
     * cleared and the deleteAccountError event is reused.
     */
    fun onLogOut() {
        viewModelScope.launch {
            mutableLoading.value = true
            val result = deleteTokenUseCase.execute(Unit)

            if (result is Result.Success) {
                // Insider logout happens only after the token is deleted.
                logOutInsider()
                analyticsHelper.logEvent("Log out", "Settings", "Clicked")
                mutableLogOutDone.value = Event(Unit)
            } else {
                mutableLoading.value = false
                mutableDeleteAccountError.value = Event(Unit)
            }
        }
    }

    fun onNotificationSettings() {
        analyticsHelper.logEvent(
            "Notification Settings",
            "Settings",
            "Clicked"
        )
        mutableNotificationSettings.postValue(Event(Unit))
    }

    /**
     * Takes the first agreement's link and extracts the first web URL in it with Patterns.WEB_URL.
     * For example, "see example.com/terms" posts "example.com/terms".
     */
    fun onAgreementLinkClick() {
        if (agreements != null) {
            try {
                val matcher =
                    Patterns.WEB_URL.matcher(agreements.first().link ?: "")

                // If nothing matches, including a null link matched as "", group() throws. An
                // empty list makes first() throw. Both cases are caught and only logged, so no
                // event is posted.
                matcher.find()
                mutableAgreementLink.postValue(Event(matcher.group()))

            } catch (e: Exception) {
                Timber.d(e)
            }
        }
    }

    /**
     * The rated event is sent after the use case finishes, whatever it returns.
     */
    fun onRate() {
        viewModelScope.launch {
            setRatedUseCase.execute(Unit)
            mutableRated.value = Event(Unit)
        }
    }

    fun onChangePassword() {
        mutableChangePassword.postValue(Event(Unit))
    }

    fun onShare() {
        // Analytics is logged before the event is posted, as in the other click handlers.
        analyticsHelper.logEvent("Share", "Settings", "Clicked")
        mutableShare.postValue(Event(Unit))
    }

    fun onSocialMediaClick() {
        analyticsHelper.logEvent("Social Media Accounts", "Settings", "Clicked")
        mutableSocialMedia.postValue(Event(Unit))
    }
}
