package com.weldetec.kahvefali.data

import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.weldetec.kahvefali.model.api.AppConfigResponse
import com.weldetec.kahvefali.model.api.Device
import com.weldetec.kahvefali.model.api.GetUserResponse
import com.weldetec.kahvefali.model.api.PurchaseVerifyAndSaveResponse
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The app's server, called through Retrofit. The base address comes from the setting
 * "binnaz.api.url" (see AppContainer); each call carries the user's token and language.
 */
interface AppDependencies {
    @GET("app-config")
    suspend fun fetchAppConfig(): Response<AppConfigResponse>

    /** The values that steer the launch: update, maintenance and popup texts. */
    @GET("remote-config")
    suspend fun fetchRemoteConfig(): Response<Map<String, String>>

    @POST("first-open")
    suspend fun saveFirstOpen(@Body device: Device): Response<ApiResponseBody>

    @GET("user")
    suspend fun fetchUser(): Response<GetUserResponse>

    /** Verifies a store purchase and adds its credits; the request is the purchase as JSON. */
    @POST("purchase/verify")
    suspend fun verifyAndSavePurchase(@Body request: JsonObject): Response<PurchaseVerifyAndSaveResponse>
}
