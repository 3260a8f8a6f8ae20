/*
 * Declares every HTTP call to the server as a suspend function that Retrofit implements, with the
 * client and Gson that AppContainer builds. Every call returns a Retrofit Response, so an error
 * status comes back as a value with a null body while a network failure is thrown; callers must
 * check isSuccessful. Paths have no leading slash, so they resolve under the base address's path,
 * and a null @Query argument is left out of the address. Map bodies with Any values carry
 * @JvmSuppressWildcards because Retrofit rejects wildcard parameter types, which Kotlin would
 * otherwise emit for Map<String, Any>.
 */
package com.weldetec.kahvefali.data

import com.weldetec.kahvefali.domain.user.BecomeReaderRequest
import com.weldetec.kahvefali.domain.user.ContactForm
import com.weldetec.kahvefali.domain.user.IysUpdateRequest
import com.weldetec.kahvefali.domain.user.LoginRequest
import com.weldetec.kahvefali.domain.user.NotificationSettingsUseCaseParameters
import com.weldetec.kahvefali.domain.user.RegisterRequest
import com.weldetec.kahvefali.domain.user.ResetPasswordRequest
import com.weldetec.kahvefali.domain.user.ThirdPartyRegisterRequest
import com.weldetec.kahvefali.model.api.ApiResponseBody
import com.weldetec.kahvefali.model.api.AppConfigResponse
import com.weldetec.kahvefali.model.api.ChatRoomStartResponse
import com.weldetec.kahvefali.model.api.ChatRoomsResponse
import com.weldetec.kahvefali.model.api.Device
import com.weldetec.kahvefali.model.api.GetFavReadersResponse
import com.weldetec.kahvefali.model.api.GetTermsConditionsResponse
import com.weldetec.kahvefali.model.api.FeedResponse
import com.weldetec.kahvefali.model.api.GetReaderResponse
import com.weldetec.kahvefali.model.api.GetReadersNamesV1Response
import com.weldetec.kahvefali.model.api.GetReadersResponse
import com.weldetec.kahvefali.model.api.GetUserResponse
import com.weldetec.kahvefali.model.api.LoginResponse
import com.weldetec.kahvefali.model.api.ProfilePhotoUploadRequest
import com.weldetec.kahvefali.model.api.PurchaseVerifyAndSaveResponse
import com.weldetec.kahvefali.model.api.UploadProfilePhotoResponse
import com.weldetec.kahvefali.model.api.UserCreditResponse
import com.weldetec.kahvefali.model.api.VerifyEmailResponse
import com.weldetec.kahvefali.model.api.VideoCampingResponse
import com.weldetec.kahvefali.model.api.WebUrlResponse
import com.weldetec.kahvefali.domain.shop.DiscountRequest
import com.weldetec.kahvefali.model.api.GetUserCreditHistoryResponse
import com.weldetec.kahvefali.model.api.InCodeResponse
import com.weldetec.kahvefali.model.api.StoreItemsResponse
import com.weldetec.kahvefali.model.api.StoreProductUrlResponse
import com.weldetec.kahvefali.model.shop.ShopDiscountResponse
import com.weldetec.kahvefali.model.shop.WelcomePackPopup
import com.weldetec.kahvefali.model.ban.BannedReadersResponse
import com.weldetec.kahvefali.model.ban.BlockAndUnBlockReaderResponse
import com.weldetec.kahvefali.model.reader.BotReadersResponse
import com.weldetec.kahvefali.domain.reading.RateReadingParams
import com.weldetec.kahvefali.domain.reading.StartReadingUseCaseParameters
import com.weldetec.kahvefali.domain.reading.SendReadingParameters
import com.weldetec.kahvefali.domain.reading.live.LiveReadingData
import com.weldetec.kahvefali.model.api.ChatsResponse
import com.weldetec.kahvefali.model.api.CustomerSupportResponse
import com.weldetec.kahvefali.model.api.GetInboxCountResponse
import com.weldetec.kahvefali.model.api.GetInboxItemsV1Response
import com.weldetec.kahvefali.model.api.GetInboxItemsV2Response
import com.weldetec.kahvefali.model.api.GetReadingResponse
import com.weldetec.kahvefali.model.api.GetUserReadingsResponse
import com.weldetec.kahvefali.model.api.PhotoUploadRequest
import com.weldetec.kahvefali.model.api.ReadingCardsResponse
import com.weldetec.kahvefali.model.api.SendReadingResponse
import com.weldetec.kahvefali.model.api.StartReadingResponse
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The app's server, called through Retrofit. The base address comes from the setting
 * "binnaz.api.url" (see AppContainer); each call carries the user's token and language.
 */
interface BinnazService {
    /**
     * Takes no parameters; the result is typed, unlike remote-config, whose body is a plain
     * string-to-string map.
     */
    @GET("app-config")
    suspend fun fetchAppConfig(): Response<AppConfigResponse>

    /** The values that steer the launch: update, maintenance and popup texts. */
    @GET("remote-config")
    suspend fun fetchRemoteConfig(): Response<Map<String, String>>

    /**
     * The Device is written as the JSON body by the app's Gson, with its registered adapters.
     */
    @POST("first-open")
    suspend fun saveFirstOpen(@Body device: Device): Response<ApiResponseBody>

    /**
     * No id goes in the path or query; the only thing naming the user is the bearer token added by
     * AppContainer's client.
     */
    @GET("user")
    suspend fun fetchUser(): Response<GetUserResponse>

    /** Verifies a store purchase and adds its credits; the request is the purchase as JSON. */
    @POST("purchase/verify")
    suspend fun verifyAndSavePurchase(@Body request: JsonObject): Response<PurchaseVerifyAndSaveResponse>

    /**
     * login, register and login/third-party all share LoginResponse as their result type.
     */
    @POST("login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @POST("register")
    suspend fun register(@Body request: RegisterRequest): Response<LoginResponse>

    /** Signs in with Facebook or Google, making the account on first use. */
    @POST("login/third-party")
    suspend fun thirdPartyLogin(@Body request: ThirdPartyRegisterRequest): Response<LoginResponse>

    /**
     * The e-mail goes in the query, URL-encoded by Retrofit, not in a body.
     */
    @GET("email/verify")
    suspend fun verifyEmail(@Query("email") email: String): Response<VerifyEmailResponse>

    /** Sends the password reset e-mail; the body is {"email"}. */
    @POST("password/forgot")
    suspend fun forgotPassword(@Body request: Map<String, String>): Response<ApiResponseBody>

    /** Sets a new password with the token of the reset e-mail. */
    @POST("password/reset")
    suspend fun resetPassword(@Body request: ResetPasswordRequest): Response<ApiResponseBody>

    /** Sets a new password for the signed-in user. */
    @POST("password/change")
    suspend fun changePassword(@Body request: ResetPasswordRequest): Response<ApiResponseBody>

    /**
     * Sends no body; the only thing identifying the session is the bearer token, if one is stored.
     */
    @POST("logout")
    suspend fun logout(): Response<ApiResponseBody>

    /**
     * Same user path as fetchUser, but with DELETE and no body.
     */
    @DELETE("user")
    suspend fun deleteAccount(): Response<ApiResponseBody>

    /**
     * Answers with a GetUserResponse, like updateUser and updateNotificationSettings.
     */
    @POST("user/iys")
    suspend fun updateIys(@Body request: IysUpdateRequest): Response<GetUserResponse>

    /** The body is {"token"}. */
    @POST("user/push-token")
    suspend fun updatePushToken(@Body request: Map<String, String>): Response<ApiResponseBody>

    /** Saves the profile fields given, under the keys of the user JSON. */
    @POST("user/update")
    suspend fun updateUser(@Body request: JsonObject): Response<GetUserResponse>

    /**
     * Upload and removal share the user/photo path and differ only in method: POST with a
     * ProfilePhotoUploadRequest body, DELETE with none.
     */
    @POST("user/photo")
    suspend fun uploadProfilePhoto(@Body request: ProfilePhotoUploadRequest): Response<UploadProfilePhotoResponse>

    @DELETE("user/photo")
    suspend fun removeProfilePhoto(): Response<ApiResponseBody>

    @GET("user/credit")
    suspend fun fetchUserCredit(): Response<UserCreditResponse>

    /**
     * The use case's parameters object is sent as the body directly, so renaming one of its fields
     * changes the JSON key unless the field carries a serialized name.
     */
    @POST("user/notification-settings")
    suspend fun updateNotificationSettings(@Body request: NotificationSettingsUseCaseParameters): Response<GetUserResponse>

    /**
     * The contact and become-reader forms both go out as JSON and get only the generic
     * ApiResponseBody back.
     */
    @POST("contact")
    suspend fun sendContactForm(@Body request: ContactForm): Response<ApiResponseBody>

    @POST("become-reader")
    suspend fun becomeReader(@Body request: BecomeReaderRequest): Response<ApiResponseBody>

    @GET("video-campaign")
    suspend fun fetchVideoCampaign(): Response<VideoCampingResponse>

    /** The address to open for a page of the web site, for this user and language. */
    @GET("web-url")
    suspend fun fetchWebUrl(@Query("url") url: String, @Query("language") language: String): Response<WebUrlResponse>
    /**
     * Of the store calls, only the payment address takes query values; the discount check sends a
     * DiscountRequest body.
     */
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

    /**
     * Takes no paging parameter, unlike the inbox calls.
     */
    @GET("user/credit-history")
    suspend fun getUserCreditHistory(): Response<GetUserCreditHistoryResponse>
    /** The readers of a reading type that pass the filter given as query values (see ReaderQuery). */
    @GET("readers")
    suspend fun getReaders(@QueryMap filter: Map<String, String>): Response<GetReadersResponse>

    /**
     * Takes no filter, unlike getReaders.
     */
    @GET("readers/names")
    suspend fun getReadersNames(): Response<GetReadersNamesV1Response>

    /**
     * The favorite and blocked lists take no reading type, while getReader and getReaderLink
     * require one.
     */
    @GET("readers/favorites")
    suspend fun getFavoriteReaders(): Response<GetFavReadersResponse>

    @GET("readers/blocked")
    suspend fun getBlockedReaders(): Response<BannedReadersResponse>

    /**
     * The id goes in the path; reading_type is always sent, as readingType is non-null.
     */
    @GET("readers/{id}")
    suspend fun getReader(@Path("id") readerId: Int, @Query("reading_type") readingType: String): Response<GetReaderResponse>

    /** The link that shares a reader's profile. */
    @GET("readers/{id}/link")
    suspend fun getReaderLink(@Path("id") readerId: Int, @Query("reading_type") readingType: String): Response<WebUrlResponse>

    /** Body: reading_type, is_favorite. */
    @POST("readers/{id}/favorite")
    suspend fun favoriteReader(@Path("id") readerId: Int, @Body body: Map<String, @JvmSuppressWildcards Any>): Response<ApiResponseBody>

    /** Body: block (true blocks, false unblocks). */
    @POST("readers/{id}/block")
    suspend fun blockReader(@Path("id") readerId: Int, @Body body: Map<String, @JvmSuppressWildcards Any>): Response<BlockAndUnBlockReaderResponse>

    /** The home feed of a category; with a section id, only that section. */
    @GET("feed")
    suspend fun getFeed(@Query("category") category: String, @Query("section_id") sectionId: Int?): Response<FeedResponse>

    /**
     * Same FeedResponse shape as getFeed, but with no category or section.
     */
    @GET("landing")
    suspend fun getLanding(): Response<FeedResponse>

    @GET("chat-rooms")
    suspend fun getChatRooms(): Response<ChatRoomsResponse>

    /**
     * Chat room ids are Int path values, unlike reading ids, which are strings.
     */
    @GET("chat-rooms/{id}/link")
    suspend fun getChatRoomLink(@Path("id") chatRoomId: Int): Response<WebUrlResponse>

    /** Joins the live room of a reader (the room's id is the reader's id). */
    @POST("chat-rooms/{id}/start")
    suspend fun startChatRoom(@Path("id") chatRoomId: Int): Response<ChatRoomStartResponse>

    /** The readers the chat bot suggests. */
    @GET("bot/readers")
    suspend fun getBotReaders(): Response<BotReadersResponse>

    @POST("bot/commercial-permission")
    suspend fun acceptCommercialPermission(): Response<ApiResponseBody>
    /**
     * StartReadingUseCaseParameters is the body here and again for extending and ending a session,
     * where the reading id is also in the path.
     */
    @POST("reading/start")
    suspend fun startReading(@Body reading: StartReadingUseCaseParameters): Response<StartReadingResponse>

    @POST("reading/{id}/extend")
    suspend fun extendSession(@Path("id") readingId: String, @Body reading: StartReadingUseCaseParameters): Response<ApiResponseBody>

    /**
     * Extend and end differ only in the last path segment.
     */
    @POST("reading/{id}/end")
    suspend fun endSession(@Path("id") readingId: String, @Body reading: StartReadingUseCaseParameters): Response<ApiResponseBody>

    @POST("reading/photo")
    suspend fun uploadPhoto(@Body request: PhotoUploadRequest): Response<ApiResponseBody>

    /**
     * The body has the same type as AppContainer.pendingReading.
     */
    @POST("reading/send")
    suspend fun sendReading(@Body reading: SendReadingParameters): Response<SendReadingResponse>

    /** The card count and spreads of a card reading type. */
    @GET("reading/cards")
    suspend fun getReadingCards(@Query("reading_type") type: String): Response<ReadingCardsResponse>

    @GET("reading/terms")
    suspend fun getTermsConditions(): Response<GetTermsConditionsResponse>

    /**
     * Reading ids are strings throughout, passed in the path.
     */
    @GET("reading/{id}")
    suspend fun getReading(@Path("id") readingId: String): Response<GetReadingResponse>

    /**
     * status is required and sent as a query value.
     */
    @GET("user/readings")
    suspend fun getUserReadings(@Query("status") status: String): Response<GetUserReadingsResponse>

    @POST("reading/{id}/rate")
    suspend fun rateReading(@Path("id") readingId: String, @Body rating: RateReadingParams): Response<ApiResponseBody>

    /**
     * Delete, cancel, complete and pool each act on one reading id in the path and send no body;
     * delete uses DELETE, the rest POST.
     */
    @DELETE("reading/{id}")
    suspend fun deleteReading(@Path("id") readingId: String): Response<ApiResponseBody>

    @POST("reading/{id}/cancel")
    suspend fun cancelReading(@Path("id") readingId: String): Response<ApiResponseBody>

    @POST("reading/{id}/complete")
    suspend fun completeReading(@Path("id") readingId: String): Response<ApiResponseBody>

    @POST("reading/{id}/pool")
    suspend fun sendReadingToPool(@Path("id") readingId: String): Response<ApiResponseBody>

    @GET("support")
    suspend fun checkSupport(): Response<CustomerSupportResponse>

    /**
     * POST with no body; the answer is a LiveReadingData rather than one of the response types.
     */
    @POST("live/whatsapp-appointment")
    suspend fun requestWhatsAppAppointment(): Response<LiveReadingData>


    /**
     * The first inbox version takes a numeric type and a page, both required.
     */
    @GET("inbox")
    suspend fun getInboxItems(@Query("type") type: Int, @Query("page") page: Int): Response<GetInboxItemsV1Response>

    /**
     * Resolves as v2/inbox under the base path; a null reading type is left out of the query.
     */
    @GET("v2/inbox")
    suspend fun getInboxItemsV2(@Query("page") page: Int, @Query("reading_type") type: String?): Response<GetInboxItemsV2Response>

    @GET("inbox/count")
    suspend fun getInboxCount(): Response<GetInboxCountResponse>

    @POST("inbox/read")
    suspend fun readNotifications(): Response<ApiResponseBody>

    /** Live chats, the newest ones that began before [beforeId] (all when null). */
    @GET("chats")
    suspend fun getChats(@Query("before_id") beforeId: String?): Response<ChatsResponse>
}
