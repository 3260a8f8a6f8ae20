/*
 * Turns the reader screens' needs into server requests: listing readers under a category's stored
 * filter, counting them, resetting that filter, and fetching, linking, favouriting, blocking and
 * naming readers. Each request runs through RequestExecutor, and mapData reshapes a success's data
 * while leaving errors untouched. The filter lives in ReaderRepository as LiveData per feed
 * category. GetReadersUseCase reads its current value, readerQuery turns that value into query
 * parameters, and ResetFilterUseCase posts a changed copy.
 */
package com.weldetec.kahvefali.domain.reader

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.data.repository.ReaderRepository
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.feed.FindCategoryByReadingTypeUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.GetReaderResponse
import com.weldetec.kahvefali.model.api.GetReadersResponse
import com.weldetec.kahvefali.model.ban.BannedReaderResponse
import com.weldetec.kahvefali.model.reader.Filter
import com.weldetec.kahvefali.model.reader.ReaderSearchModel
import com.weldetec.kahvefali.model.reader.SortingType
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.util.NetworkUtils

/** The data of a success turned by [transform]; an error or loading stays as it is. */
internal inline fun <T, R> Result<T>.mapData(transform: (T) -> R): Result<R> = when (this) {
    is Result.Success -> Result.Success(transform(data))
    is Result.Error -> this
    // Loading carries no data, so the same object is passed on.
    Result.Loading -> Result.Loading
}

/**
 * The query that asks the server for the readers of [key] passing [filter]. Live and wellbeing
 * readings use the live credit bounds.
 */
internal fun readerQuery(key: ReadingTypeKey, filter: Filter?): Map<String, String> = buildMap {
    put("reading_type", ReadingTypeKey.getServerName(key))
    // A null filter returns from buildMap early, leaving reading_type as the only key.
    filter ?: return@buildMap
    // Live and wellbeing types use the live credit bounds below; every other type uses the plain
    // ones. For example, a LIVE filter with minCreditLive 10 and minCredit 5 sends min_credit as
    // 10.
    val live = key == ReadingTypeKey.LIVE || key == ReadingTypeKey.WELLBEING
    // A flag is sent only when it is set, as 1; a false flag leaves its key out rather than
    // sending 0.
    if (filter.onlyOnline) put("only_online", "1")
    if (filter.onlyLive) put("only_live", "1")
    if (filter.onlyDiscounted) put("only_discounted", "1")
    // Two languages are sent as their codes joined by a comma with no spaces; an empty set leaves
    // the key out.
    if (filter.languages.isNotEmpty()) put("languages", filter.languages.joinToString(",") { it.code })
    // ALL is dropped before joining, so a set holding only ALL, or nothing at all, sends no
    // methods key.
    filter.readingMethods.filter { it != ReadingMethod.ALL }.takeIf { it.isNotEmpty() }
        ?.let { methods -> put("methods", methods.joinToString(",") { ReadingMethod.getServerName(it) }) }
    (if (live) filter.minCreditLive else filter.minCredit)?.let { put("min_credit", it.toString()) }
    (if (live) filter.maxCreditLive else filter.maxCredit)?.let { put("max_credit", it.toString()) }
    // A null sorting type adds no key.
    when (filter.sortingType) {
        SortingType.RATING -> put("sorting", "rating")
        SortingType.CREDIT_ASCENDING -> put("sorting", "credit_asc")
        SortingType.CREDIT_DESCENDING -> put("sorting", "credit_desc")
        null -> Unit
    }
}

/** The readers of a reading type that pass the filter stored for the type's category. */
class GetReadersUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils,
    private val filterRepository: ReaderRepository,
    private val appConfigRepository: AppConfigRepository,
    private val findCategory: FindCategoryByReadingTypeUseCase
) : UseCase<ReadingTypeKey, GetReadersResponse>() {
    /**
     * The filter is looked up by the type's category rather than by the type itself.
     */
    override suspend fun execute(parameters: ReadingTypeKey): Result<GetReadersResponse> {
        // A type with no category, or a category with no filter set yet, gives a null filter and
        // so a query holding only the type.
        val filter = findCategory.find(parameters)
            ?.let { filterRepository.filterLiveData(appConfigRepository.feedCategories, it.key).value }
        // On success the response is tagged in place with the requested type, so later code can
        // tell which type a list of readers belongs to.
        return RequestExecutor.execute(preferenceStorage, networkUtils) {
            binnazService.getReaders(readerQuery(parameters, filter))
        }.mapData { it.apply { readingTypeKey = parameters } }
    }
}

/** How many readers of a reading type the stored filter lets through. */
class GetFilterCountUseCase(private val getReadersUseCase: GetReadersUseCase) : UseCase<ReadingTypeKey, Int>() {
    /**
     * Runs the full readers request and counts the list it returns. A missing list counts as zero,
     * and an error is passed on.
     */
    override suspend fun execute(parameters: ReadingTypeKey): Result<Int> =
        getReadersUseCase.execute(parameters).mapData { it.readers.orEmpty().size }
}

/** Sets the parts of a category's filter that the [FeedFilter] names back to their defaults. */
class ResetFilterUseCase(
    private val filterRepository: ReaderRepository,
    private val appConfigRepository: AppConfigRepository
) : UseCase<FeedFilter, Unit>() {
    override suspend fun execute(parameters: FeedFilter): Result<Unit> {
        // Looked up the same way GetReadersUseCase looks up the filter it sends.
        val liveData = filterRepository.filterLiveData(appConfigRepository.feedCategories, parameters.category)
        // The default language choice is every configured language. No configured languages gives
        // an empty set, which readerQuery sends as no languages key.
        val all = appConfigRepository.languages.orEmpty().toSet()
        // The default methods are every method except ALL, that is, TEXT, AUDIO and PHONE.
        val methods = allReadingMethods - ReadingMethod.ALL
        // When no filter is stored yet, the reset starts from a filter of defaults, so the parts
        // that are not reset also take default values.
        val filter = liveData.value ?: Filter(false, false, false, null, all, methods, null, null, null, null)
        // Each part is reset only when its FeedFilter flag is true. The credit flag clears all
        // four bounds together: FeedFilter(category, credit = true) nulls minCredit, maxCredit,
        // minCreditLive and maxCreditLive and keeps everything else. postValue sets the value
        // later on the main thread, so reading liveData.value right after execute may still give
        // the old filter.
        liveData.postValue(
            filter.copy(
                readingMethods = if (parameters.readingMethods) methods else filter.readingMethods,
                languages = if (parameters.languages) all else filter.languages,
                sortingType = if (parameters.sorting) null else filter.sortingType,
                onlyLive = if (parameters.liveAvailable) false else filter.onlyLive,
                onlyOnline = if (parameters.onlyOnline) false else filter.onlyOnline,
                onlyDiscounted = if (parameters.discountedService) false else filter.onlyDiscounted,
                minCredit = if (parameters.credit) null else filter.minCredit,
                maxCredit = if (parameters.credit) null else filter.maxCredit,
                minCreditLive = if (parameters.credit) null else filter.minCreditLive,
                maxCreditLive = if (parameters.credit) null else filter.maxCreditLive
            )
        )
        // Always succeeds; observers get the new filter through the LiveData, not through this
        // result.
        return Result.Success(Unit)
    }

    companion object {
        /** The choices of the reading-method filter: all, or any of the three methods. */
        val allReadingMethods = setOf(ReadingMethod.ALL, ReadingMethod.TEXT, ReadingMethod.AUDIO, ReadingMethod.PHONE)
    }
}

data class ReaderRequest(val readerId: Int, val readingTypeKey: ReadingTypeKey)

data class ReaderLinkRequest(val readerId: Int, val readingType: ReadingTypeKey)

/** A reader's detail for a reading type: info, reviews, badges, favourite and block state. */
class GetReaderUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<ReaderRequest, GetReaderResponse>() {
    override suspend fun execute(parameters: ReaderRequest): Result<GetReaderResponse> =
        RequestExecutor.execute(preferenceStorage, networkUtils) {
            binnazService.getReader(parameters.readerId, ReadingTypeKey.getServerName(parameters.readingTypeKey))
        }
}

/** The link that shares a reader's profile. */
class GetReaderLinkUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<ReaderLinkRequest, String>() {
    override suspend fun execute(parameters: ReaderLinkRequest): Result<String> =
        RequestExecutor.execute(preferenceStorage, networkUtils) {
            // Only the link text of a success is kept.
            binnazService.getReaderLink(parameters.readerId, ReadingTypeKey.getServerName(parameters.readingType))
        }.mapData { it.link }
}

data class FavoriteReaderRequest(val readerId: Int, val isFavorite: Boolean, val readingType: ReadingTypeKey)

/** Adds a reader to the user's favourites for a reading type, or removes them. */
class FavoriteReaderUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<FavoriteReaderRequest, Unit>() {
    override suspend fun execute(parameters: FavoriteReaderRequest): Result<Unit> =
        RequestExecutor.execute(preferenceStorage, networkUtils) {
            // The body is a map, so is_favorite is sent as a boolean next to the type's server
            // name. The empty mapData block turns any success into Unit.
            binnazService.favoriteReader(
                parameters.readerId,
                mapOf("reading_type" to ReadingTypeKey.getServerName(parameters.readingType), "is_favorite" to parameters.isFavorite)
            )
        }.mapData { }
}

/** The names of all readers, for the search screen. */
class GetReadersNamesUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, List<ReaderSearchModel>>() {
    override suspend fun execute(parameters: Unit): Result<List<ReaderSearchModel>> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getReadersNames() }.mapData { it.readers }
}

/** The readers the user blocked. */
class GetBannedReaderUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, List<BannedReaderResponse>>() {
    /**
     * A missing data list gives an empty list rather than null.
     */
    override suspend fun execute(parameters: Unit): Result<List<BannedReaderResponse>> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getBlockedReaders() }
            .mapData { it.data.orEmpty() }
}

data class BlockReaderParams(val readerId: Int, val block: Boolean)

/** Blocks a reader for the user ([BlockReaderParams.block] true) or unblocks them. */
class BlockAndUnBlockReaderUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<BlockReaderParams, Boolean>() {
    override suspend fun execute(parameters: BlockReaderParams): Result<Boolean> =
        RequestExecutor.execute(preferenceStorage, networkUtils) {
            // The same call blocks or unblocks, depending on the block value in the body. The
            // answer is the response's status flag.
            binnazService.blockReader(parameters.readerId, mapOf("block" to parameters.block))
        }.mapData { it.status }
}
