/*
 * Parses a response carrying a single userSub flag as a Boolean.
 */
package com.weldetec.kahvefali.model.api

data class CheckUserSubReaderResponse(val userSub: Boolean) : ApiResponseBody()
