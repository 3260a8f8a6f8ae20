/*
 * Picks the screen the app opens after launch and starts background startup work. When the object
 * is built, jobs on the injected external scope save the first-open flag, refresh app config,
 * check and consume failed purchases, and store the advertising ID. Jobs on viewModelScope send
 * the user's profile attributes to the insider data setter, refresh remote config and then call
 * launch. launch stops at a forced update, then at maintenance, and only when neither applies
 * posts a destination chosen from login state. The screen reads every result from LiveData, each
 * value wrapped in an Event.
 */
package com.weldetec.kahvefali.ui

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.CheckUpdateUseCase
import com.weldetec.kahvefali.domain.RefreshAppConfigUseCase
import com.weldetec.kahvefali.domain.RefreshRemoteConfigUseCase
import com.weldetec.kahvefali.domain.SaveFirstOpenUseCase
import com.weldetec.kahvefali.domain.prefs.GetUserUseCase
import com.weldetec.kahvefali.domain.prefs.IsLoggedInBeforeUseCase
import com.weldetec.kahvefali.domain.prefs.IsUserLGBTUseCase
import com.weldetec.kahvefali.domain.prefs.UserLoggedInUseCase
import com.weldetec.kahvefali.domain.remoteconfig.CheckMaintenanceUseCase
import com.weldetec.kahvefali.domain.remoteconfig.ForceUpdateMessageUseCase
import com.weldetec.kahvefali.domain.shop.CheckFailedPurchasesUseCase
import com.weldetec.kahvefali.domain.shop.ConsumeFailedPurchasesUseCase
import com.weldetec.kahvefali.model.getData
import com.weldetec.kahvefali.model.successOr
import com.weldetec.kahvefali.model.user.Relationship
import com.weldetec.kahvefali.model.user.Sign
import com.weldetec.kahvefali.ui.dialogs.LaunchDialog
import com.weldetec.kahvefali.util.AppVersionHelper
import com.weldetec.kahvefali.util.InsiderDataSetter
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchViewModel(
    private val saveFirstOpenUseCase: SaveFirstOpenUseCase,
    private val refreshRemoteConfigUseCase: RefreshRemoteConfigUseCase,
    private val checkUpdateUseCase: CheckUpdateUseCase,
    private val isLoggedInBeforeUseCase: IsLoggedInBeforeUseCase,
    private val userLoggedInUseCase: UserLoggedInUseCase,
    private val checkMaintenanceUseCase: CheckMaintenanceUseCase,
    private val getForceUpdateMessageUseCase: ForceUpdateMessageUseCase,
    private val preferenceStorage: PreferenceStorage,
    refreshAppConfigUseCase: RefreshAppConfigUseCase,
    checkFailedPurchasesUseCase: CheckFailedPurchasesUseCase,
    consumeFailedPurchasesUseCase: ConsumeFailedPurchasesUseCase,
    private val getUserUseCase: GetUserUseCase,
    private val insiderDataSetter: InsiderDataSetter,
    private val isUserLGBTUseCase: IsUserLGBTUseCase,

    private val context: Context,
    private val externalScope: CoroutineScope
) : ViewModel() {

    private val _navigationDestination = MutableLiveData<Event<NavigationDestination>>()
    val navigationDestination: LiveData<Event<NavigationDestination>> = _navigationDestination

    /**
     * Carries a string resource ID rather than text, so the screen resolves it.
     */
    private val _maintenanceMessage = MutableLiveData<Event<Int>>()
    val maintenanceMessage: LiveData<Event<Int>> = _maintenanceMessage

    private val _dialog = MutableLiveData<Event<LaunchDialog>>()
    val dialog: LiveData<Event<LaunchDialog>> = _dialog

    private val _updateMessage = MutableLiveData<Event<String>>()
    val updateMessage: LiveData<Event<String>> = _updateMessage

    private val _errorMessage = MutableLiveData<Event<String>>()
    val errorMessage: LiveData<Event<String>> = _errorMessage

    /**
     * The externalScope jobs are not in viewModelScope, so clearing this ViewModel does not cancel
     * them, while the two viewModelScope jobs are cancelled on clear.
     */
    init {
        viewModelScope.launch {
            sendInsiderUserEvent()
        }

        externalScope.launch {
            saveFirstOpenUseCase(Unit)
        }

        externalScope.launch {
            refreshAppConfigUseCase(Unit)
        }

        externalScope.launch {
            checkFailedPurchasesUseCase(Unit)
        }

        externalScope.launch {
            consumeFailedPurchasesUseCase(Unit)
        }

        externalScope.launch {
            registerAdvertisingId()
        }

        // Both steps share one coroutine, so launch starts only after refreshRemoteConfigUseCase
        // has returned.
        viewModelScope.launch {
            refreshRemoteConfigUseCase(Unit)
            launch()
        }
    }

    /**
     * A failed login-state lookup counts as logged out through successOr(false), so the user is
     * then reported as new and no profile fields are read.
     */
    private suspend fun sendInsiderUserEvent() {
        val isUserLogged = userLoggedInUseCase(Unit).successOr(false)

        if (!isUserLogged) {
            insiderDataSetter.setNewUser(true)
        } else {
            val userResult = getUserUseCase(Unit)
            val isUserLGBT = isUserLGBTUseCase(Unit).successOr(false)
            val user = userResult.getData()

            // Sign.fromInt throws IllegalArgumentException for a code it does not map, and that
            // sign is sent as null rather than stopping the whole call.
            val userSign = user?.sign?.let {
                try {
                    Sign.fromInt(it).name.lowercase()
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
            // A relationship of -1 is filtered out before mapping, so it is sent as null. A null
            // relationship passes takeIf unchanged and is then skipped by ?.let.
            val userRelationShip = user?.relationship.takeIf { it != -1 }?.let {
                try {
                    Relationship.fromInt(it).name.lowercase()
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
            val userMembership = user?.userMembership?.membership?.name?.lowercase()

            insiderDataSetter.setUserData(
                city = user?.city,
                country = user?.country,
                occupation = user?.occupation,
                isLGBTUser = isUserLGBT,
                sign = userSign,
                relationShipStatus = userRelationShip,
                isAgreeKvkk = false,
                membership = userMembership,
                credit = user?.credit
            )
        }
    }

    /**
     * A failed maintenance lookup counts as no maintenance, so launch goes on to navigation.
     */
    private suspend fun checkMaintenance(): Boolean {
        val isMaintenanceRequired = checkMaintenanceUseCase(Unit).successOr(false)
        if (isMaintenanceRequired) {
            _maintenanceMessage.value =
                Event(R.string.maintenance_description)
        }
        return isMaintenanceRequired
    }

    /**
     * A failed update check counts as no update. When an update is required but no message comes
     * back, this still returns true, so launch stops without posting an update message.
     */
    private suspend fun checkUpdate(): Boolean {
        val appVersionCode = AppVersionHelper.getVersionCode(context).toInt()
        val isUpdateRequired =
            checkUpdateUseCase(appVersionCode).successOr(false)
        if (!isUpdateRequired) return false
        val message = getForceUpdateMessageUseCase(Unit).getData()
        if (message != null) _updateMessage.value = Event(message)
        return true
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks, which is one reason this runs off
     * viewModelScope. Each of the three caught exceptions leaves the stored advertising ID
     * untouched.
     */
    private fun registerAdvertisingId() {
        val adInfo = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: IOException) {
            null
        } catch (e: GooglePlayServicesAvailabilityException) {
            null
        } catch (e: GooglePlayServicesNotAvailableException) {
            null
        }
        if (adInfo != null) {
            val adId = adInfo.id
            preferenceStorage.setAdvertisingId(adId)
        }
    }

    /**
     * The update check runs first. If both update and maintenance apply, only the update message
     * is posted and the maintenance check never runs. For example, logged in is false and logged
     * in before is true, so LOGIN is posted. If both are false, WELCOME is posted.
     */
    suspend fun launch() {
        if (checkUpdate()) return

        if (checkMaintenance()) return

        val destination = when {
            userLoggedInUseCase(Unit).successOr(false) -> NavigationDestination.MAIN_ACTIVITY

            isLoggedInBeforeUseCase(Unit).successOr(false) -> NavigationDestination.LOGIN

            else -> NavigationDestination.WELCOME
        }

        _navigationDestination.value = Event(destination)
    }

    /**
     * This only stores the link. launch does not read it when it chooses a destination.
     */
    fun openDeepLink(deepLink: String) {
        preferenceStorage.saveDeepLink(deepLink)
    }
}
