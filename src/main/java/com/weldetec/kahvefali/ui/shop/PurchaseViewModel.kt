/*
 * Drives an in-app purchase screen by collecting purchase updates from the shop repository,
 * verifying each one through a use case and reporting the outcome as LiveData events. The expected
 * order is that the screen calls launchPurchaseFlow, which turns loading on, and the collector
 * started in init turns it off again when the next update arrives. loadStoreProductUrl turns
 * product details into a display price and caches those details on the way. setPackageId fetches a
 * store product URL into storeProductUrlData. navigatingBack runs a credit check on the injected
 * external scope rather than viewModelScope.
 */
package com.weldetec.kahvefali.ui.shop

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.repository.ShopRepository
import com.weldetec.kahvefali.domain.shop.GetStoreProductUrlUseCase
import com.weldetec.kahvefali.domain.shop.StoreProductUrlParams
import com.weldetec.kahvefali.domain.user.CheckUserCreditUseCase
import com.weldetec.kahvefali.domain.user.PurchaseVerifyAndSaveUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.PurchaseVerifyAndSaveResponse
import com.weldetec.kahvefali.model.data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class PurchaseViewModel(
    private val storeProductUrlUseCase: GetStoreProductUrlUseCase,
    private val checkUserCreditUseCase: CheckUserCreditUseCase,
    private val purchaseVerifyAndSaveUseCase: PurchaseVerifyAndSaveUseCase,
    private val repository: ShopRepository,
    val showPurchaseScreens: Boolean,
    private val externalScope: CoroutineScope
) : ViewModel() {

    /**
     * Set as a side effect only when loadStoreProductUrl maps details that carry a one-time
     * purchase offer.
     */
    private var productDetails: ProductDetails? = null

    private val storeProductUrl = MutableLiveData<String>()
    val storeProductUrlData: LiveData<String>
        get() = storeProductUrl

    private val verifyResult = MutableLiveData<Event<PurchaseVerifyAndSaveResponse>>()
    val verifyResultData: LiveData<Event<PurchaseVerifyAndSaveResponse>>
        get() = verifyResult

    private val purchaseSuccess = MutableLiveData<Event<Boolean>>()
    val purchaseSuccessData: LiveData<Event<Boolean>>
        get() = purchaseSuccess

    private val loading = MutableLiveData<Boolean>()
    val loadingData: LiveData<Boolean>
        get() = loading

    init {
        viewModelScope.launch {
            repository.purchaseUpdates().collect { purchase ->
                Timber.tag("PurchaseViewModel").d("New purchase: $purchase")
                // A null update only clears loading, so nothing is verified or reported for it.
                if (purchase == null) {
                    loading.value = false
                    return@collect
                }
                when (val result = purchaseVerifyAndSaveUseCase(purchase)) {
                    is Result.Success -> {
                        loading.value = false
                        // Purchase screens are sent only when the flag allows them and the
                        // response lists at least one; otherwise a plain success event is sent
                        // instead.
                        if (showPurchaseScreens && !result.data.purchaseScreens.isNullOrEmpty()) {
                            verifyResult.value = Event(result.data)
                        } else {
                            purchaseSuccess.value = Event(true)
                        }
                    }

                    is Result.Error -> {
                        loading.value = false
                        purchaseSuccess.value = Event(false)
                    }

                    // Loading results are ignored, so the loading flag keeps its current value.
                    Result.Loading -> {}
                }
            }
        }
    }

    // Replaces the currency code with its symbol and strips whitespace for known currencies
    private fun formatPrice(productDetail: OneTimePurchaseOfferDetails): String {
        val formattedPrice = productDetail.formattedPrice
        val currencyCode = productDetail.priceCurrencyCode
        // For example, "EUR 4,99" first becomes "€ 4,99" and then "€4,99" once whitespace is
        // removed; unknown codes pass through untouched.
        return when (currencyCode) {
            "EUR" -> formattedPrice.replace(currencyCode, "€").replace("\\s".toRegex(), "")
            "INR" -> formattedPrice.replace(currencyCode, "₹").replace("\\s".toRegex(), "")
            "TRY" -> formattedPrice.replace(currencyCode, "₺").replace("\\s".toRegex(), "")
            "USD" -> formattedPrice.replace(currencyCode, "\$").replace("\\s".toRegex(), "")
            else -> formattedPrice
        }
    }

    /**
     * Returns null when the repository has no flow for the sku, and emits an empty string when the
     * details or their one-time offer are missing.
     */
    fun loadStoreProductUrl(sku: String): LiveData<String>? =
        repository.getProductDetails(sku)?.asLiveData()?.map { productDetails ->
            productDetails?.oneTimePurchaseOfferDetails?.let {
                this.productDetails = productDetails
                formatPrice(it)
            } ?: ""
        }

    fun navigatingBack() {
        externalScope.launch {
            checkUserCreditUseCase(Unit)
        }
    }

    fun setPackageId(packageId: Int, optionId: Int?) {
        viewModelScope.launch {
            // When the use case yields no data, the LiveData is left as it was.
            storeProductUrlUseCase(StoreProductUrlParams(packageId, optionId)).data?.let {
                storeProductUrl.value = it
            }
        }
    }

    fun launchPurchaseFlow(activity: Activity, sku: String) {
        // Loading is set before the billing flow starts and is cleared only by the purchase-update
        // collector.
        loading.value = true
        repository.launchBillingFlow(activity, sku)
    }
}
