/*
 * Wraps a single User object parsed from an API response body.
 */
package com.weldetec.kahvefali.model.api

import com.weldetec.kahvefali.model.user.User

data class GetUserResponse(val user: User) : ApiResponseBody()
