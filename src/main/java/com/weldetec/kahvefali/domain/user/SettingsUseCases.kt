/*
 * Settings use cases: notification switches, the contact form, reader applications, the terms, the
 * video campaign, the rate dialog and store purchase verification. Most run through
 * ServerUseCase.call. GetTermsConditionsUseCase instead launches its request in an outside
 * CoroutineScope and posts the answer to LiveData, so callers observe result rather than awaiting
 * execute. PurchaseVerifyAndSaveUseCase stores the purchase for the length of the request. It adds
 * failures to the list that CheckFailedPurchasesUseCase later replays.
 */
package com.weldetec.kahvefali.domain.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.Purchase
import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.GetTermsConditionsResponse
import com.weldetec.kahvefali.model.api.PurchaseVerifyAndSaveResponse
import com.weldetec.kahvefali.model.shop.FailedPurchase
import com.weldetec.kahvefali.util.NetworkUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/** A notification switch: type 1 campaigns, 2 new readers; value 1 on, 0 off. */
data class NotificationSettingsUseCaseParameters(
    @SerializedName("type") val selectedType: Int,
    @SerializedName("value") val isAccepted: Int
)

/**
 * The contact form as the server reads it. os_version may be null.
 */
data class ContactForm(
    @SerializedName("app_version") val appVersion: String,
    @SerializedName("full_name") val fullName: String,
    val email: String,
    val message: String,
    val subject: String,
    @SerializedName("os_version") val osVersion: String?
)

/** An application to become a reader. */
data class BecomeReaderRequest(
    @SerializedName("user_id") val userID: Int?,
    val name: String,
    val city: String,
    val education: String,
    @SerializedName("age_group") val ageGroup: String?,
    val about: String,
    val email: String,
    @SerializedName("phone_number") val phoneNumber: String,
    @SerializedName("reading_titles") val readingTitles: List<String>,
    val languages: String
)

/** Saves a notification switch on the server and stores the user it gives back. */
class NotificationSettingsUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<NotificationSettingsUseCaseParameters, Unit>(binnazService, preferenceStorage, networkUtils) {
    /**
     * The user in the answer replaces the stored one.
     */
    override suspend fun execute(parameters: NotificationSettingsUseCaseParameters): Result<Unit> =
        call { updateNotificationSettings(parameters) }.then { preferenceStorage.saveUser(it.user) }

    /**
     * Runs the switch change through invoke with the given request.
     */
    suspend fun setUserSelection(request: NotificationSettingsUseCaseParameters) = invoke(request)
}

/** Sends the contact form; gives the server's message. */
class ContactFormUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<ContactForm, String>(binnazService, preferenceStorage, networkUtils) {
    override suspend fun execute(parameters: ContactForm): Result<String> =
        call { sendContactForm(parameters) }.then { it.text(preferenceStorage) }
}

/** Sends an application to become a reader; gives the server's message. */
class BecomeReaderUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<BecomeReaderRequest, String>(binnazService, preferenceStorage, networkUtils) {
    override suspend fun execute(parameters: BecomeReaderRequest): Result<String> =
        call { becomeReader(parameters) }.then { it.text(preferenceStorage) }
}

/** Loads the terms of sending a reading: [execute] starts it, [result] gives the answer. */
class GetTermsConditionsUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils,
    private val externalScope: CoroutineScope
) {
    /**
     * The mutable value is private, so observers see only the read-only result.
     */
    private val mutableResult = MutableLiveData<Result<GetTermsConditionsResponse>>()
    val result: LiveData<Result<GetTermsConditionsResponse>> = mutableResult

    /**
     * Returns at once. Each call launches a new request, and the answer posted last is the one
     * result holds.
     */
    fun execute(parameters: Unit) {
        externalScope.launch {
            // postValue is used because the coroutine may run off the main thread.
            mutableResult.postValue(RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getTermsConditions() })
        }
    }
}

/** The campaign video's address, when the campaign runs and was not shown within its interval. */
class GetVideoCampaignUseCase(binnazService: BinnazService, preferenceStorage: PreferenceStorage, networkUtils: NetworkUtils) :
    ServerUseCase<Unit, String>(binnazService, preferenceStorage, networkUtils) {
    override suspend fun execute(parameters: Unit): Result<String> {
        // A failed or loading fetch is returned before any time check, and nothing is stored.
        val campaign = when (val result = call { fetchVideoCampaign() }) {
            is Result.Success -> result.data
            is Result.Error -> return result
            Result.Loading -> return Result.Loading
        }
        val now = System.currentTimeMillis()
        // For example, with intervalDay 7 and the video last shown 3 days ago, 3 is less than 7
        // days, so an error is given. A stopped campaign gives the same error.
        if (!campaign.status || now - preferenceStorage.videoCampaignShownAt < TimeUnit.DAYS.toMillis(campaign.intervalDay.toLong())) {
            return Result.Error(IllegalStateException("No video campaign to show"))
        }
        // The time is stored as soon as the address is handed out, so a call within the interval
        // then gives an error.
        preferenceStorage.videoCampaignShownAt = now
        return Result.Success(campaign.url)
    }
}

/** True once after the user finished a reading, until the user rates the app. */
class ShouldShowRateDialogUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Boolean>() {
    override suspend fun execute(parameters: Unit): Result<Boolean> {
        // Clearing ratePending makes true come once per pending flag. A user who has rated always
        // gets false, and the flag is left as it is.
        val show = preferenceStorage.ratePending && !preferenceStorage.isRated
        if (show) preferenceStorage.ratePending = false
        return Result.Success(show)
    }
}

/**
 * Has the server verify a store purchase and add its credits. The purchase is kept until the
 * server answers; a failed one is kept among the failed purchases, to be sent again.
 */
class PurchaseVerifyAndSaveUseCase(
    binnazService: BinnazService,
    preferenceStorage: PreferenceStorage,
    networkUtils: NetworkUtils,
    private val gson: Gson
) : ServerUseCase<Purchase, PurchaseVerifyAndSaveResponse>(binnazService, preferenceStorage, networkUtils) {
    override suspend fun execute(parameters: Purchase): Result<PurchaseVerifyAndSaveResponse> {
        // The store's own purchase JSON is sent with the signature added as one more field.
        val request = JsonParser.parseString(parameters.originalJson).asJsonObject
        request.addProperty("signature", parameters.signature)
        // The purchase is kept while the request runs and cleared after it, whether the request
        // failed or not.
        preferenceStorage.savePurchase(gson.toJson(parameters))
        val result = call { verifyAndSavePurchase(request) }
        if (result is Result.Error) {
            // The request is kept as text so a retry can send this exact body again. orEmpty keeps
            // a missing order id from being null.
            preferenceStorage.failedPurchases += FailedPurchase(request = request.toString(), orderId = parameters.orderId.orEmpty())
        }
        preferenceStorage.savePurchase(null)
        // On success, the answer's user, when present, replaces the stored one, and the answer
        // itself is returned.
        return result.then { response -> response.also { it.user?.let(preferenceStorage::saveUser) } }
    }
}
