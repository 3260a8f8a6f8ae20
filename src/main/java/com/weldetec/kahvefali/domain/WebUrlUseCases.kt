/*
 * Asks the server for the address of a web site page, using the requested page and language.
 */
package com.weldetec.kahvefali.domain

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.domain.user.ServerUseCase
import com.weldetec.kahvefali.domain.user.then
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.util.NetworkUtils

/**
 * Both values go unchanged to the fetchWebUrl request.
 */
data class FetchWebUrlRequest(val url: String, val language: String)

/** The address to open for a page of the web site, as the server gives it for this user. */
class GetWebUrlUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<FetchWebUrlRequest, String>(binnazService, preferenceStorage, networkUtils) {
    /**
     * call runs fetchWebUrl on the service held by ServerUseCase, and the block given to then
     * picks the response's link field as the String result.
     */
    override suspend fun execute(parameters: FetchWebUrlRequest): Result<String> =
        call { fetchWebUrl(parameters.url, parameters.language) }.then { it.link }
}
