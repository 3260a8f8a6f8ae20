/*
 * Caches the server's config map in memory and answers typed lookups from it. A refresh must
 * succeed before any lookup sees values; until then strings and numbers are null and booleans are
 * false.
 */
package com.weldetec.kahvefali.data.config

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.util.AnalyticsTracker
import com.weldetec.kahvefali.util.NetworkUtils
import javax.inject.Singleton

/**
 * The values that the server can change without an app update (the minimum app version, the
 * maintenance switch, popup texts), as last fetched. Texts are kept per language, under
 * "<key>_<language>".
 */
@Singleton
class ConfigStore(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) {
    private var values: Map<String, String> = emptyMap()

    /**
     * The whole map is replaced on success, not merged. A failed refresh keeps the previous
     * values.
     */
    suspend fun refresh(): Result<Map<String, String>> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.fetchRemoteConfig() }
            .also { if (it is Result.Success) values = it.data }

    fun getString(key: String): String? = values[key]

    /**
     * Null when the key is missing or its text is not a whole number, e.g. "12a".
     */
    fun getLong(key: String): Long? = values[key]?.toLongOrNull()

    /**
     * Only "true", in any letter case, gives true; a missing key gives false.
     */
    fun getBoolean(key: String): Boolean = values[key]?.toBoolean() ?: false

    /** The text of [key] in the app's language, else in English. */
    fun getLocalized(key: String): String? =
        values["${key}_${AnalyticsTracker.getLanguageCode(preferenceStorage)}"] ?: values["${key}_en"]

    companion object {
        const val MIN_VERSION_CODE = "min_version_code"
        const val MAINTENANCE = "maintenance"
        const val FORCE_UPDATE_MESSAGE = "force_update_message"
    }
}
