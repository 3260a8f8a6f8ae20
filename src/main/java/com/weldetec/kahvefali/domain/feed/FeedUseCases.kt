/*
 * Feed logic. One part maps a reading type to its feed category using the app config lists.
 * GetFeedUseCase loads feeds in an outer coroutine scope and publishes them through LiveData. A
 * load of one section is merged into the list already shown, and a full load also refreshes the
 * featured chat rooms.
 */
package com.weldetec.kahvefali.domain.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.reader.mapData
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.FeedSection
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.home.FeedCategory
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.model.reading.ReadingType.ReadingTypeKey
import com.weldetec.kahvefali.util.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The feed category a reading type belongs to: wellbeing, else the first config list naming it. */
class FindCategoryByReadingTypeUseCase(private val appConfigRepository: AppConfigRepository) :
    UseCase<ReadingTypeKey, FeedCategory?>() {
    /**
     * Wraps find so it can also be run as a use case; find itself is synchronous.
     */
    override suspend fun execute(parameters: ReadingTypeKey): Result<FeedCategory?> = Result.Success(find(parameters))

    /**
     * The order matters: wellbeing is matched without any config, fortune types are checked before
     * astro, so a key in both counts as FORTUNE. Returns null when no list names the key, or when
     * the config has no category with the matching key.
     */
    fun find(key: ReadingTypeKey): FeedCategory? {
        val categoryKey = when {
            key == ReadingTypeKey.WELLBEING -> FeedCategory.FeedCategoryKey.WELLBEING
            // A config list that has not loaded yet counts as empty.
            appConfigRepository.fortuneTypes.orEmpty().any { it.key == key } -> FeedCategory.FeedCategoryKey.FORTUNE
            appConfigRepository.astroTypes.orEmpty().any { it.key == key } -> FeedCategory.FeedCategoryKey.ASTRO
            else -> return null
        }
        return appConfigRepository.feedCategories?.firstOrNull { it.key == categoryKey }
    }
}

/** A feed to load: a category's whole feed, or with [sectionId] one section of it. */
data class FeedRequest(val category: FeedCategory, val sectionId: Int? = null)

/**
 * The home feed. [load] fetches it in the background; the sections come through [feedResult], the
 * featured chat rooms through [featuredSectionsResult].
 */
class GetFeedUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils,
    private val externalScope: CoroutineScope
) {
    /**
     * Holds the last feed result; a section load merges into its data.
     */
    private val feed = MutableLiveData<Result<List<FeedSection<FeedSectionItem>>>>()
    /**
     * Filled only by full loads, never by section loads.
     */
    private val featured = MutableLiveData<Result<List<FeedSection<FeedSectionItem>>>>()

    /**
     * Exposed as read-only LiveData, so only load writes to it.
     */
    fun feedResult(): LiveData<Result<List<FeedSection<FeedSectionItem>>>> = feed

    fun featuredSectionsResult(): LiveData<Result<List<FeedSection<FeedSectionItem>>>> = featured

    /** The ids of the feed's readers that the user keeps as favourites. */
    fun bookmarkedIds(): LiveData<Set<Int>> = feed.map { result ->
        result.data.orEmpty().flatMap { it.items }.filterIsInstance<FeedSectionItem.ReaderDetailedListItem>()
            .filter { it.reader.isFavorite }.map { it.reader.id }.toSet()
    }

    /** Loads the feed; a section request replaces only that section of the feed shown. */
    fun load(request: FeedRequest) {
        // Runs in the outer scope, so the request continues after the calling screen goes away.
        // Overlapping loads may post their results in any order.
        externalScope.launch {
            val result = RequestExecutor.execute(preferenceStorage, networkUtils) {
                // Sends the category's key string and, for a section load, that section's id.
                binnazService.getFeed(request.category.key.key, request.sectionId)
            }.mapData { response ->
                val sections = response.sections.orEmpty().filterNotNull()
                // A full load replaces the whole list. A section load swaps each shown section for
                // the fetched one with the same id, and drops fetched sections with new ids.
                // Example: shown [1, 2, 3] and fetched [2'] give [1, 2', 3]; with nothing shown,
                // the fetched list is used.
                if (request.sectionId == null) sections
                else feed.value?.data?.map { old -> sections.firstOrNull { it.id == old.id } ?: old } ?: sections
            }
            // postValue is needed because this runs off the main thread. An error result also
            // replaces the value, so the next section load has no old list to merge into.
            feed.postValue(result)
            // Section loads stop here and leave the featured rooms as they are.
            if (request.sectionId != null) return@launch
            // Wraps the rooms' containers as a one-item list; if containers is null, the list is
            // empty.
            featured.postValue(
                RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getChatRooms() }
                    .mapData { listOfNotNull(it.containers) }
            )
        }
    }
}
