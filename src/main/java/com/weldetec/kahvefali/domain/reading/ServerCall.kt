/*
 * Lets use cases write a request as a block on BinnazService and get back a Result. It also gives
 * them map to reshape that Result.
 */
package com.weldetec.kahvefali.domain.reading

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.util.NetworkUtils
import retrofit2.Response

/** Runs one call to the server for the reading and inbox use cases (see RequestExecutor). */
class ServerCall(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) {
    /**
     * The block runs with binnazService as its receiver, so a use case names only the endpoint.
     * RequestExecutor turns the Response that the block returns into a Result.
     */
    suspend operator fun <T : Any> invoke(call: suspend BinnazService.() -> Response<T>): Result<T> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.call() }
}

/** A success's data changed by [transform]; other results stay as they are. */
fun <T, R> Result<T>.map(transform: (T) -> R): Result<R> = when (this) {
    is Result.Success -> Result.Success(transform(data))
    is Result.Error -> this
    Result.Loading -> Result.Loading
}
