package com.weldetec.kahvefali.data

import com.weldetec.kahvefali.domain.shop.DiscountRequest
import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.weldetec.kahvefali.model.api.AppConfigResponse
import com.weldetec.kahvefali.model.api.Device
import com.weldetec.kahvefali.model.api.GetUserCreditHistoryResponse
import com.weldetec.kahvefali.model.api.GetUserResponse
import com.weldetec.kahvefali.model.api.InCodeResponse
import com.weldetec.kahvefali.model.api.PurchaseVerifyAndSaveResponse
import com.weldetec.kahvefali.model.api.StoreItemsResponse
import com.weldetec.kahvefali.model.api.StoreProductUrlResponse
import com.weldetec.kahvefali.model.shop.ShopDiscountResponse
import com.weldetec.kahvefali.model.shop.WelcomePackPopup
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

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

    @GET("store/items")
    suspend fun getStoreItems(): Response<StoreItemsResponse>

    @GET("store/welcome-pack")
    suspend fun getWelcomePackPopup(): Response<WelcomePackPopup>

    /** The web store's payment page for a package, with a discount code when one was applied. */
    @GET("store/product-url")
    suspend fun getStoreProductUrl(@Query("package_id") packageId: Int, @Query("code_id") codeId: Int?): Response<StoreProductUrlResponse>

    @POST("store/discount")
    suspend fun checkDiscountCode(@Body request: DiscountRequest): Response<ShopDiscountResponse>

    /** Redeems a promotion code: {"code": ...}. */
    @POST("promotion/code")
    suspend fun inCode(@Body request: Map<String, String>): Response<InCodeResponse>

    /** Gives the user the bonus credits waiting, with a message when there were any. */
    @POST("user/bonus-credits")
    suspend fun checkBonusCredits(): Response<GetUserResponse>

    @GET("user/credit-history")
    suspend fun getUserCreditHistory(): Response<GetUserCreditHistoryResponse>
}
