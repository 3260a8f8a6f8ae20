/*
 * Exception that passes its required but nullable message straight through.
 */
package com.weldetec.kahvefali.data

class ErrorTypeException(
    message: String?,
) : Exception(message)
