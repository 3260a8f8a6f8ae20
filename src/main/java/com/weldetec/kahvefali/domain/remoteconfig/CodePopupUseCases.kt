package com.weldetec.kahvefali.domain.remoteconfig

import com.weldetec.kahvefali.data.config.ConfigStore
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result

/** A text of the code popup in the app's language; an error when the server sent none. */
abstract class CodePopupMessageUseCase(private val configStore: ConfigStore, private val key: String) : UseCase<Unit, String>() {
    override suspend fun execute(parameters: Unit): Result<String> =
        configStore.getLocalized(key)?.let { Result.Success(it) } ?: Result.Error(IllegalStateException("No $key"))
}

class GetCodePopupTitleMessageUseCase(configStore: ConfigStore) : CodePopupMessageUseCase(configStore, "code_popup_title")

class GetCodePopupPlaceholderMessageUseCase(configStore: ConfigStore) : CodePopupMessageUseCase(configStore, "code_popup_placeholder")
