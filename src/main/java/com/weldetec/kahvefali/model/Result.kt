/*
 * Wraps a call's outcome as Success, Error or Loading; the extensions below read the data without
 * a when.
 */
package com.weldetec.kahvefali.model

import com.weldetec.kahvefali.model.api.ServerMessage

/**
 * The outcome of a request or a use case: its data, or the exception with the server's message and
 * the HTTP response code when the server answered.
 */
sealed class Result<out R> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(
        val exception: Exception?,
        val errorMessage: ServerMessage? = null,
        val responseCode: Int? = null
    ) : Result<Nothing>() {
        /** The code that names the error in analytics: the HTTP response code, when the server answered. */
        val messageCode: Int? get() = responseCode
    }
    /**
     * Loading carries no data, so data, getData and successOr treat it like an error.
     */
    object Loading : Result<Nothing>()
}

/** The data of a success, else null. */
val <T> Result<T>.data: T?
    @JvmName("dataOrNull") get() = (this as? Result.Success)?.data

/**
 * The property's JVM getter is renamed dataOrNull because this function already takes the JVM name
 * getData.
 */
fun <T> Result<T>.getData(): T? = data

/** The data of a success, else [fallback]. */
fun <T> Result<T>.successOr(fallback: T): T = (this as? Result.Success<T>)?.data ?: fallback
