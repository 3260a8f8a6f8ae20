/*
 * Exception whose message is optional and defaults to null.
 */
package com.weldetec.kahvefali.data

class BinnazApiException(
    message: String? = null,
) : Exception(message)
