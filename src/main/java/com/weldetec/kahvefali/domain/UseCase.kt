/*
 * Base class for the app's logic steps. invoke moves execute onto a dispatcher, IO unless a
 * subclass passes another, and turns exceptions into error results, so callers handle failure
 * through Result and not try/catch.
 */
package com.weldetec.kahvefali.domain

import com.weldetec.kahvefali.model.Result
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * One piece of the app's logic. Calling it runs [execute] on [dispatcher]; an exception thrown there
 * becomes a [Result.Error].
 */
abstract class UseCase<in P, R>(private val dispatcher: CoroutineDispatcher = Dispatchers.IO) {
    suspend operator fun invoke(parameters: P): Result<R> = try {
        withContext(dispatcher) { execute(parameters) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Failures are logged at debug level only before being wrapped.
        Timber.d(e)
        Result.Error(e)
    }

    /**
     * Subclasses may still return their own Result.Error without throwing.
     */
    abstract suspend fun execute(parameters: P): Result<R>
}
