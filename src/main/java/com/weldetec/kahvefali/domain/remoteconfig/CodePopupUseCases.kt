/*
 * Reads the promotion code dialog's localized texts from ConfigStore. One shared helper turns a
 * missing text into an error Result.
 */
package com.weldetec.kahvefali.domain.remoteconfig

import com.weldetec.kahvefali.data.config.ConfigStore
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result

/**
 * A null from getLocalized becomes an IllegalStateException that names the key, for example "No
 * code_popup_title", so the failing text can be told apart.
 */
private fun ConfigStore.text(key: String): Result<String> =
    getLocalized(key)?.let { Result.Success(it) } ?: Result.Error(IllegalStateException("No $key"))

/** The promotion code dialog's title in the app's language; an error when the server sent none. */
class GetCodePopupTitleMessageUseCase(private val configStore: ConfigStore) : UseCase<Unit, String>() {
    override suspend fun execute(parameters: Unit): Result<String> = configStore.text("code_popup_title")
}

/** The promotion code field's hint in the app's language; an error when the server sent none. */
class GetCodePopupPlaceholderMessageUseCase(private val configStore: ConfigStore) : UseCase<Unit, String>() {
    override suspend fun execute(parameters: Unit): Result<String> = configStore.text("code_popup_placeholder")
}
