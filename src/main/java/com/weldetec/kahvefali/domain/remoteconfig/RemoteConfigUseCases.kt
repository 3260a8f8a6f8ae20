/*
 * Reads remote config values used at start: whether maintenance is on, and the forced update
 * message in the app's language.
 */
package com.weldetec.kahvefali.domain.remoteconfig

import com.weldetec.kahvefali.data.config.ConfigStore
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result

/**
 * Always succeeds. The flag is whatever ConfigStore gives for MAINTENANCE, and there is no error
 * case.
 */
class CheckMaintenanceUseCase(private val configStore: ConfigStore) : UseCase<Unit, Boolean>() {
    override suspend fun execute(parameters: Unit): Result<Boolean> =
        Result.Success(configStore.getBoolean(ConfigStore.MAINTENANCE))
}

/** The update message in the app's language; an error when the server sent none. */
class ForceUpdateMessageUseCase(private val configStore: ConfigStore) : UseCase<Unit, String>() {
    override suspend fun execute(parameters: Unit): Result<String> =
        configStore.getLocalized(ConfigStore.FORCE_UPDATE_MESSAGE)?.let { Result.Success(it) }
            ?: Result.Error(IllegalStateException("No update message"))
}
