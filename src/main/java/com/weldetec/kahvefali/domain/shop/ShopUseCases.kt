/*
 * Shop use cases: loading the shop with its banner and welcome pack, web store links, discount and
 * promotion codes, bonus credits and credit history. Most run a BinnazService call through
 * RequestExecutor with the stored preferences and network state. They then reshape a success with
 * the local map helper, often storing the user the server sent. The welcome pack rests on three
 * values: welcomePackShown, welcomePackShownAt and the server's interval. GetStoreItemsUseCase
 * sets the first two and ResetWelcomePackUseCase clears the flag, so a reset is needed before the
 * pack can be offered again.
 */
package com.weldetec.kahvefali.domain.shop

import com.weldetec.kahvefali.data.BinnazService
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.RequestExecutor
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.domain.UseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.FeedSection
import com.weldetec.kahvefali.model.api.GetUserResponse
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.model.profile.CreditHistory
import com.weldetec.kahvefali.model.shop.ShopDiscountResponse
import com.weldetec.kahvefali.model.shop.StoreProduct
import com.weldetec.kahvefali.util.NetworkUtils
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * Only a success is transformed, and errors and Loading pass through unchanged. Side effects
 * inside the transform, such as saving the user, therefore run only on success.
 */
private inline fun <T, R> Result<T>.map(transform: (T) -> R): Result<R> = when (this) {
    is Result.Success -> Result.Success(transform(data))
    is Result.Error -> this
    Result.Loading -> Result.Loading
}

/** The shop: its products, the banner above them with its link, and the welcome pack when it is due. */
data class StoreItems(
    val products: List<StoreProduct>,
    val image: FeedSectionItem.SingleImageItem?,
    val deepLink: String?,
    val product: StoreProduct?
) {
    /** The welcome pack, as the shop tab names it. */
    val freeProduct: StoreProduct? get() = product
}

/**
 * Loads the shop and keeps the user the server sent with it. The welcome pack is offered once per
 * its interval (hours), and once a launch, while the server enables it and lists its product.
 */
class GetStoreItemsUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, StoreItems>() {
    override suspend fun execute(parameters: Unit): Result<StoreItems> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getStoreItems() }.map { response ->
            preferenceStorage.saveUser(response.user)
            // Only the first single-image section counts as the banner.
            val banner = response.containers.orEmpty().firstOrNull { it.type == FeedSection.SectionType.SINGLE_IMAGE }
            // The banner's first item is used only if it is a SingleImageItem; otherwise the image
            // is null while the deep link may still be set. The welcome pack is worked out inside
            // this success branch, so a failed shop load never sends the popup request.
            StoreItems(response.items, banner?.items?.firstOrNull() as? FeedSectionItem.SingleImageItem, banner?.deepLink, welcomePack(response.items))
        }

    /**
     * Fetches the popup settings with a second request. A failed request gives no data, and so no
     * pack.
     */
    private suspend fun welcomePack(items: List<StoreProduct>): StoreProduct? {
        val popup = RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getWelcomePackPopup() }.data
        val now = System.currentTimeMillis()
        // Gives no pack unless three things hold: the popup is enabled, it has not been shown
        // since the last reset, and the interval has passed. For example, with an interval of 24
        // and the pack shown 10 hours ago, 10 h is less than 24 h, so nothing is offered.
        if (popup?.enabled != true || preferenceStorage.welcomePackShown ||
            now - preferenceStorage.welcomePackShownAt < TimeUnit.HOURS.toMillis(popup.interval.toLong())) return null
        // The time and flag are recorded only when the popup's product is among the shop's items.
        // If its sku is missing, nothing is recorded and a later load may offer it.
        return items.firstOrNull { it.sku == popup.productId }?.also {
            preferenceStorage.welcomePackShownAt = now
            preferenceStorage.welcomePackShown = true
        }
    }
}

/** Lets the welcome pack be offered again in this launch or sign-in, once its interval has passed. */
class ResetWelcomePackUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Unit>() {
    /**
     * Only clears the shown flag. The timestamp stays, so welcomePack still applies the interval
     * check.
     */
    override suspend fun execute(parameters: Unit): Result<Unit> = Result.Success(Unit).also { preferenceStorage.welcomePackShown = false }
}

/** Whether the signed-in user buys through the web store rather than the app store. */
class WebStoreEnabledUseCase(private val preferenceStorage: PreferenceStorage) : UseCase<Unit, Boolean>() {
    /**
     * A missing user or a false flag both give false.
     */
    override suspend fun execute(parameters: Unit): Result<Boolean> = Result.Success(preferenceStorage.user?.onlyWstore == true)
}

/** A package of the web store, and the id of the discount code applied to it (codeId) if any. */
data class StoreProductUrlParams(val packageId: Int, val codeId: Int?)

/** The web store's payment page for a package. */
class GetStoreProductUrlUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<StoreProductUrlParams, String>() {
    /**
     * Gives only the url of the answer, and failures pass through unchanged.
     */
    override suspend fun execute(parameters: StoreProductUrlParams): Result<String> =
        RequestExecutor.execute(preferenceStorage, networkUtils) {
            binnazService.getStoreProductUrl(parameters.packageId, parameters.codeId)
        }.map { it.url }
}

/**
 * The code to check and the package it is for. package_id is the JSON name the package id is sent
 * under.
 */
data class DiscountRequest(val code: String, @SerializedName("package_id") val packageId: Int)

/** Checks a discount code for a package; a refused code gives the server's dialog (ErrorDialogInfoException). */
class CheckDiscountCodeUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<DiscountRequest, ShopDiscountResponse>() {
    override suspend fun execute(parameters: DiscountRequest): Result<ShopDiscountResponse> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.checkDiscountCode(parameters) }
}

/** The link to the promotion codes' frequently asked questions, from the app config. */
class GetFrequentlyAskedQuestionsDeepLinkUseCase(private val appConfigRepository: AppConfigRepository) : UseCase<Unit, String>() {
    /**
     * Gives an error when the app config has no link.
     */
    override suspend fun execute(parameters: Unit): Result<String> =
        appConfigRepository.promotionCodeFrequentlyAskedQuestionsLink?.let { Result.Success(it) }
            ?: Result.Error(IllegalStateException("No FAQ link"))
}

/** Redeems a promotion code; gives the server's message and keeps the user's new credit total. */
class InCodeUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<String, String?>() {
    /**
     * The code is sent as a one-key map under "code". The stored user's credit is replaced by the
     * total in the answer. With no stored user nothing is saved, but the message is still
     * returned.
     */
    override suspend fun execute(parameters: String): Result<String?> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.inCode(mapOf("code" to parameters)) }.map { response ->
            preferenceStorage.user?.let { preferenceStorage.saveUser(it.copy(credit = response.total)) }
            response.message?.toString()
        }
}

/**
 * Collects the bonus credits waiting for the user (just fetched, [GetUserResponse]) and keeps the
 * updated user; gives the server's greeting when there were any, else null.
 */
class CheckBonusCreditsUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<GetUserResponse, String?>() {
    /**
     * The user in the server's answer replaces the stored one before the message is returned, so
     * the stored credit follows the server after collecting.
     */
    override suspend fun execute(parameters: GetUserResponse): Result<String?> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.checkBonusCredits() }.map { response ->
            preferenceStorage.saveUser(response.user)
            response.message?.toString()
        }
}

/**
 * The user's credit history. A missing list becomes empty, so a success never carries null.
 */
class GetUserCreditHistoryUseCase(
    private val binnazService: BinnazService,
    private val preferenceStorage: PreferenceStorage,
    private val networkUtils: NetworkUtils
) : UseCase<Unit, List<CreditHistory>>() {
    override suspend fun execute(parameters: Unit): Result<List<CreditHistory>> =
        RequestExecutor.execute(preferenceStorage, networkUtils) { binnazService.getUserCreditHistory() }.map { it.creditHistory.orEmpty() }
}
