/*
 * Retries and clears up purchases whose server verification failed earlier.
 * CheckFailedPurchasesUseCase replays each stored request and rewrites the stored list.
 * ConsumeFailedPurchasesUseCase asks the billing repository to consume the purchases the store
 * still holds, and reports the count it gives.
 */
package com.weldetec.kahvefali.domain.shop

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.data.repository.BillingRepository
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.util.NetworkUtils
import com.google.gson.JsonParser

/**
 * Sends again each purchase whose verification failed before. A verified one is dropped from the
 * list; one that fails again stays, with one more retry counted. Gives how many were verified.
 */
class CheckFailedPurchasesUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, Int>() {
    override suspend fun execute(parameters: Unit): Result<Int> {
        val failed = preferenceStorage.failedPurchases
        if (failed.isEmpty()) return Result.Success(0)
        // Each stored request is parsed from its saved JSON text and sent again. mapNotNull keeps
        // only the purchases that fail again, each with retryCount raised by one. Verified
        // purchases map to null and drop out.
        val stillFailing = failed.mapNotNull { purchase ->
            val request = JsonParser.parseString(purchase.request).asJsonObject
            val result = RequestExecutor.execute(preferenceStorage, networkUtils) {
                binnazService.verifyAndSavePurchase(request)
            }
            if (result is Result.Success) null else purchase.copy(retryCount = purchase.retryCount + 1)
        }
        // The whole stored list is replaced in one write after all retries have run.
        preferenceStorage.failedPurchases = stillFailing
        // For example, with 3 stored purchases of which 1 fails again, 2 are reported as verified.
        return Result.Success(failed.size - stillFailing.size)
    }
}

/** Consumes in the store the purchases it still holds as paid. */
class ConsumeFailedPurchasesUseCase(private val billingRepository: BillingRepository) : UseCase<Unit, Int>() {
    override suspend fun execute(parameters: Unit): Result<Int> = Result.Success(billingRepository.consumeOwnedPurchases())
}
