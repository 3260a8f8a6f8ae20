/*
 * Fetches the landing screen through RequestExecutor and keeps only its list of sections.
 */
package com.weldetec.kahvefali.domain.landing

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.domain.reader.mapData
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.FeedSection
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.util.NetworkUtils

/** The sections of the landing screen. */
class GetLandingUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, List<FeedSection<FeedSectionItem>>>() {
    /**
     * A response with no section list gives an empty list, and null entries are dropped, so
     * callers never see a null. Errors pass through mapData unchanged.
     */
    override suspend fun execute(parameters: Unit): Result<List<FeedSection<FeedSectionItem>>> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getLanding() }
            .mapData { it.sections.orEmpty().filterNotNull() }
}
