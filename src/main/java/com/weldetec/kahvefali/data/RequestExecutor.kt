/*
 * Wraps a suspending Retrofit call so that callers get a Result instead of an exception. It checks
 * the network first and maps a successful answer with a body to Success. It parses a failed
 * answer's error body with a Gson set up for ServerMessage, and turns thrown exceptions into
 * Error. A 401 answer also sends a local broadcast before the Error is returned.
 */
package com.weldetec.kahvefali.data

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.weldetec.kahvefali.data.json.MessageDeserializer
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.weldetec.kahvefali.model.api.ServerMessage
import com.weldetec.kahvefali.util.NetworkUtils
import com.google.gson.GsonBuilder
import retrofit2.Response
import timber.log.Timber

/** Runs one call to the server and turns its answer into a [Result]. */
object RequestExecutor {
    /**
     * Built once and shared by every call; MessageDeserializer handles the ServerMessage values
     * inside ApiResponseBody.
     */
    private val gson = GsonBuilder().registerTypeAdapter(ServerMessage::class.java, MessageDeserializer()).create()

    /**
     * No network gives NoNetworkException without calling. An error answer gives
     * ErrorDialogInfoException when it names a dialog, ErrorTypeException when it names an error
     * type, else BinnazApiException with the server's message.
     */
    suspend fun <T : Any> execute(
        preferenceStorage: PreferenceStorage,
        networkUtils: NetworkUtils,
        call: suspend () -> Response<T>
    ): Result<T> {
        if (!networkUtils.hasNetworkConnection()) return Result.Error(NoNetworkException())
        return try {
            val response = call()
            val body = response.body()
            // A successful answer with a null body also takes the error branch. Its error body is
            // then null, so it ends as BinnazApiException with no message.
            if (response.isSuccessful && body != null) {
                Result.Success(body)
            } else {
                val error = response.errorBody()?.string()?.let {
                    try {
                        gson.fromJson(it, ApiResponseBody::class.java)
                    } catch (e: RuntimeException) {
                        null
                    }
                }
                // Dialog info wins over error type when the server sends both.
                val exception = when {
                    error?.errorDialogInfo != null -> ErrorDialogInfoException(error.errorDialogInfo)
                    error?.errorType != null -> ErrorTypeException(error.errorType)
                    else -> BinnazApiException(error?.message?.toString())
                }
                // A refused session tells the open main screen, which signs the user out.
                if (response.code() == 401) {
                    LocalBroadcastManager.getInstance(AppContainer.get().get(Context::class.java)).sendBroadcast(Intent("BROADCAST_UN_AUTH"))
                }
                Result.Error(exception, error?.message, response.code())
            }
        } catch (e: Exception) {
            // Rethrown so that cancelling the caller's coroutine still cancels it, instead of
            // turning into a Result.Error.
            if (e is kotlinx.coroutines.CancellationException) throw e
            Timber.e(e, "Request failed")
            Result.Error(e)
        }
    }
}
