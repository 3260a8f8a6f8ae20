/*
 * Collects the use cases run at app launch: report the first open once, refresh remote config,
 * sync app config, and check whether the installed version is below the server's minimum. Each
 * subclasses UseCase, so its invoke runs execute on the IO dispatcher and turns thrown exceptions
 * into Result.Error.
 */
package com.weldetec.kahvefali.domain

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.data.config.ConfigStore
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.Device
import com.weldetec.kahvefali.util.AnalyticsTracker
import com.weldetec.kahvefali.util.NetworkUtils

/** Tells the server once per install that the app was opened on this device. */
class SaveFirstOpenUseCase(
    private val context: Context,
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, Unit>() {
    /**
     * Once a success has been stored, no request is sent. A failed request leaves the flag unset,
     * so the next launch tries again.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> {
        if (preferenceStorage.isFirstOpenSaved()) return Result.Success(Unit)
        // Uses the stored advertising id first, then the system Android id, and an empty string if
        // both are missing.
        val deviceId = preferenceStorage.getAdvertisingId()
            ?: Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val device = Device(Build.MODEL.orEmpty(), AnalyticsTracker.getLanguageCode(preferenceStorage), deviceId)
        // RequestExecutor makes the call using the stored preferences and the network state.
        val result = RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.saveFirstOpen(device) }
        return when (result) {
            is Result.Success -> Result.Success(Unit).also { preferenceStorage.setFirstOpenSaved() }
            is Result.Error -> result
            // The flag is stored only on the Success branch; errors and Loading pass through
            // unchanged.
            Result.Loading -> Result.Loading
        }
    }
}

class RefreshRemoteConfigUseCase(private val configStore: ConfigStore) : UseCase<Unit, Unit>() {
    /**
     * Drops the refresh's data and keeps only success, the error itself, or Loading.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> = when (val result = configStore.refresh()) {
        is Result.Success -> Result.Success(Unit)
        is Result.Error -> result
        Result.Loading -> Result.Loading
    }
}

class RefreshAppConfigUseCase(private val appConfigRepository: AppConfigRepository) : UseCase<Unit, Unit>() {
    /**
     * Reports success whenever sync returns; if sync throws, UseCase.invoke turns the exception
     * into an error.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> = Result.Success(appConfigRepository.sync())
}

/** Whether this app version (the parameter) is older than the oldest one the server accepts. */
class CheckUpdateUseCase(private val configStore: ConfigStore) : UseCase<Int, Boolean>() {
    /**
     * With no minimum in the config, the limit is 0, so no version needs an update. Example: a
     * parameter of 41 against a minimum of 42 gives true, and 42 gives false.
     */
    override suspend fun execute(parameters: Int): Result<Boolean> =
        Result.Success(parameters < (configStore.getLong(ConfigStore.MIN_VERSION_CODE) ?: 0L))
}
