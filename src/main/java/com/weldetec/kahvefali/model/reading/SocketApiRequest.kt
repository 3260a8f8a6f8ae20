/*
 * Wraps an optional payload of any type with a type string.
 */
package com.weldetec.kahvefali.model.reading

data class SocketApiRequest<T>(
    val data: T? = null,
    val type: String? = null
)
