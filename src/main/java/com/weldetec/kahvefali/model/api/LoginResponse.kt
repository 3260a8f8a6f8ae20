/*
 * Login result that Gson reads into an ApiResponseBody subtype. It carries the user API key, the
 * access token and a social message code.
 */
package com.weldetec.kahvefali.model.api

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("user_api_key")
    val userApiKey: String,
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("social_message_code")
    val socialMessageCode: Int
) : ApiResponseBody()
