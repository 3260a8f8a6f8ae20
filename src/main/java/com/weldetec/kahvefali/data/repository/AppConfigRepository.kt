/*
 * Holds the app-wide configuration as mutable properties that are filled once at construction and
 * again whenever sync brings a new server response. The init block runs last. It loads the stored
 * config when that config has both feed categories and tags, and otherwise loads a bundled JSON
 * asset chosen by language code. parseAppConfigData copies the response's fields onto the
 * properties, derives filtered subsets, rebuilds the reader repository's per-category LiveData
 * list and posts the response to observers. sync stores and parses only responses not flagged
 * alreadyCached.
 */
package com.weldetec.kahvefali.data.repository

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.model.Agreement
import com.weldetec.kahvefali.model.Language
import com.weldetec.kahvefali.model.LocalNotification
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.api.AppConfigResponse
import com.weldetec.kahvefali.model.api.AppConfigResponse.Filter
import com.weldetec.kahvefali.model.api.AppConfigResponse.GuestData
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.live.TranslateLanguageModel
import com.weldetec.kahvefali.model.reader.Reader.Tag
import com.weldetec.kahvefali.model.reading.ReadingType
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.model.user.MembershipInfo
import com.weldetec.kahvefali.util.AnalyticsTracker
import com.weldetec.kahvefali.util.NetworkUtils
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import timber.log.Timber
import java.io.InputStreamReader

/** Repository for accessing and managing global app configuration and cached data. */
@Keep
open class AppConfigRepository(
    private val preferenceStorage: PreferenceStorage,
    private val readerRepository: ReaderRepository,
    private val binnazService: BinnazService,
    private val networkUtils: NetworkUtils,
    private val gson: Gson
) {

    /**
     * Backing value for observableAppConfig; postValue lets parsing run on any thread, and one
     * value is posted per parseAppConfigData call.
     */
    private val _observableAppConfig = MutableLiveData<AppConfigResponse>()

    private fun getCacheOrOfflineData(): AppConfigResponse {
        // The !! is reached only after isDataFresh saw a stored config with non-empty categories
        // and tags, which is read again here.
        return when (isDataFresh()) {
            true -> preferenceStorage.readAppConfig()!!
            false -> getOfflineAppConfigData()
        }
    }

    private fun getOfflineAppConfigData(): AppConfigResponse {
        // Any code other than "tr" or "hi" falls back to English, so "de" loads
        // app_config_en.json.
        val configData: String = when (AnalyticsTracker.getLanguageCode(preferenceStorage)) {
            "tr" -> "app_config_tr.json"
            "hi" -> "app_config_hi.json"
            else -> "app_config_en.json"
        }
        // Assets are found through the class loader on the classpath, so a missing file yields a
        // null resource and a null stream.
        val resource = javaClass.classLoader?.getResource(configData)
        val stream = resource?.openStream()?.let { InputStreamReader(it, Charsets.UTF_8) }

        // use closes the reader after Gson parses it; a failed read or parse surfaces as an
        // exception in the init block's handler.
        return stream.use { gson.fromJson(JsonReader(it), AppConfigResponse::class.java) }

    }

    private suspend fun appConfig(): Result<AppConfigResponse> {
        // sync reads only the data of this Result, so a failed request simply yields no response.
        return RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.fetchAppConfig() }
    }

    /** Returns whether cached data is considered fresh. */
    private fun isDataFresh(): Boolean {
        // A stored config lacking either categories or tags counts as stale, and the language
        // asset is used instead.
        return !preferenceStorage.readAppConfig()?.feedCategories.isNullOrEmpty() && !preferenceStorage.readAppConfig()?.tags.isNullOrEmpty()
    }

    /** Populate application with the app configuration data. */
    private fun parseAppConfigData(response: AppConfigResponse) {
        iysLink = response.iysLink

        feedCategories = response.feedCategories
        // Null categories give size 0, which still replaces the reader repository's list with an
        // empty one; three categories give three new LiveData.
        setFilterSize(response.feedCategories?.size ?: 0)

        tags = response.tags
        // Keeps the tags whose key is listed in response.wellbeingTags, in the order of
        // response.tags; stays null when tags is null.
        wellbeingTags = response.tags?.filter { response.wellbeingTags.contains(it.key) }
        filterData = response.filter
        guestData = response.guestData
        configUpdateDate = response.configUpdateDate

        readingTypes = response.readingTypes
        // A reading type is kept only if ReadingTypeKey.getServerName of its key appears in the
        // response's fortune or astro name list.
        fortuneTypes = response.readingTypes.filter { response.fortuneTypes.contains(ReadingTypeKey.getServerName(it.key)) }
        astroTypes = response.readingTypes.filter { response.astroTypes.contains(ReadingTypeKey.getServerName(it.key)) }
        loyaltyEnabled = response.loyaltyEnabled
        adjustToken = response.adjustToken
        opentokApiKey = response.opentokApiKey
        localNotifications = response.localNotifications
        languages = response.languages
        membershipInfos = response.membershipInfos
        agreements = response.agreements
        translateLanguageModels = response.translateLanguageModels

        // When the response has no length, the previous value (1000 at first) is kept rather than
        // reset.
        response.chatMessageLength?.let { chatMessageLength = it.toInt() }
        whatsappAppointmentLink = response.whatsappAppointmentLink
        readerWhatsappApplicationLink = response.readerWhatsappApplicationLink
        // True only when the value equals 1; null or any other value gives false.
        isChatBotActive = response.isChatBotActive?.equals(1) ?: false
        promotionCodeFrequentlyAskedQuestionsLink = response.promotionCodeFrequentlyAskedQuestionsLink

        // Posted after every property is assigned, so observers that read the repository see the
        // new values.
        _observableAppConfig.postValue(response)
    }

    private fun setFilterSize(size: Int) {
        // One empty LiveData per feed category, created anew on every parse and handed to
        // ReaderRepository.
        val filterLiveDataList = ArrayList<MutableLiveData<*>>(size)
        repeat(size) {
            filterLiveDataList.add(MutableLiveData<List<*>>())
        }
        readerRepository.setFeedCategoryLiveData(filterLiveDataList)
    }

    /** Gets the tag with matching key. */
    fun tagFromKey(key: String): Tag? {
        // First tag with an equal key, or null when tags is unset or nothing matches.
        return tags?.let { tagList -> tagList.firstOrNull { tag -> tag.key == key } }
    }

    /** Gets the readingType with a matching key. */
    fun readingTypeFromKey(key: ReadingTypeKey): ReadingType? {
        // First reading type with the given key, or null when readingTypes is unset or nothing
        // matches.
        return readingTypes?.let { readingTypes -> readingTypes.firstOrNull { it?.key == key } }
    }

    suspend fun sync() {
        // A failed fetch leaves all current values untouched, and a response flagged alreadyCached
        // is neither stored nor parsed again.
        appConfig().data?.let { response ->
            if (!response.alreadyCached) {
                preferenceStorage.writeAppConfig(response)
                parseAppConfigData(response)
            }
        }
    }

    /** Exposes app config as LiveData */
    val observableAppConfig: LiveData<AppConfigResponse> get() = _observableAppConfig

    /** List of local notifications. */
    var localNotifications: List<LocalNotification>? = null

    /** List of supported languages. */
    open var languages: List<Language>? = null

    /** List of membership information. */
    var membershipInfos: List<MembershipInfo>? = null

    /** List of agreements. */
    var agreements: List<Agreement>? = null

    /** Message length for chat. */
    var chatMessageLength: Int = 1000

    /** List of available translate languages for chat messages*/
    var translateLanguageModels: List<TranslateLanguageModel>? = null

    /** List of reader tags. */
    var tags: List<Tag>? = null

    /** List of reader wellbeing tags. */
    var wellbeingTags: List<Tag>? = null

    /** Categories for the home screen. */
    var feedCategories: List<FeedCategory>? = null

    /** Data for filtering results. */
    var filterData: Filter? = null

    /** Data for how the app should handle unregistered users. */
    var guestData: GuestData? = null

    /** List of reading types. */
    var readingTypes: List<ReadingType>? = null

    /** Reading types listed as fortune types. */
    var fortuneTypes: List<ReadingType>? = null

    /** Reading types listed as astrology types. */
    var astroTypes: List<ReadingType>? = null

    /** Token for adjust implementation. */
    var adjustToken: String? = null

    /** API key for OpenTok. */
    var opentokApiKey: String? = null

    /** Whether the loyalty feature is enabled. */
    var loyaltyEnabled: Boolean? = null

    /**
     * These have no defaults; each stays null until a parse runs and is overwritten by every later
     * parse, possibly with null.
     */
    var promotionCodeFrequentlyAskedQuestionsLink: String? = null
    var iysLink: String? = null
    var whatsappAppointmentLink: String? = null
    var readerWhatsappApplicationLink: String? = null
    var isChatBotActive: Boolean? = null

    private var configUpdateDate: String? = null

    // Runs after all property initializers so parsed values are not overwritten.
    init {
        try {
            parseAppConfigData(getCacheOrOfflineData())
        } catch (exception: RuntimeException) {
            // Only RuntimeExceptions are caught, such as a Gson parse error or the !! above. The
            // repository then keeps its defaults, or whatever was assigned before the failure.
            Timber.e(exception, "Error parsing cached data")
        }
    }
}
