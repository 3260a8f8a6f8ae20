/*
 * Backs the shop screen: it loads store products, tracks which product is selected and whether a
 * discount code applies to it, and turns clicks and purchases into LiveData values and one-shot
 * Event values for the UI to observe. Store data from updateStoreItems passes through
 * markSelectedProducts, so a selection made earlier survives a reload. The selection, any discount
 * and the cached web store flag are shared state: selecting a product clears the discount, and
 * applyDiscount and onStoreProductClick both act on the current selection. Billing purchases are
 * collected in init and verified one by one, but only while the web store is off.
 */
package com.weldetec.kahvefali.ui.shop

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.Event
import com.weldetec.kahvefali.data.repository.BillingRepository
import com.weldetec.kahvefali.domain.prefs.ObserveUserUseCase
import com.weldetec.kahvefali.domain.prefs.UserLoggedInUseCase
import com.weldetec.kahvefali.domain.shop.CheckDiscountCodeUseCase
import com.weldetec.kahvefali.domain.shop.DiscountRequest
import com.weldetec.kahvefali.domain.shop.GetFrequentlyAskedQuestionsDeepLinkUseCase
import com.weldetec.kahvefali.domain.shop.GetStoreItemsUseCase
import com.weldetec.kahvefali.domain.shop.WebStoreEnabledUseCase
import com.weldetec.kahvefali.domain.user.PurchaseVerifyAndSaveUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.successOr
import com.weldetec.kahvefali.model.api.ErrorDialogInfo
import com.weldetec.kahvefali.model.api.PurchaseVerifyAndSaveResponse
import com.weldetec.kahvefali.model.home.FeedSectionItem
import com.weldetec.kahvefali.model.shop.ShopDiscountResponse
import com.weldetec.kahvefali.model.shop.StoreProduct
import com.weldetec.kahvefali.model.user.User
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * verifyPurchaseEnabled is a fixed constructor value that decides whether a verified purchase
 * reports its full response or only a success flag.
 */
class ShopViewModel(
    private val getStoreItemsUseCase: GetStoreItemsUseCase,
    private val purchaseVerifyAndSaveUseCase: PurchaseVerifyAndSaveUseCase,
    private val billingRepository: BillingRepository,
    private val verifyPurchaseEnabled: Boolean,
    private val webStoreEnabledUseCase: WebStoreEnabledUseCase,
    observeUserUseCase: ObserveUserUseCase,
    private val userLoggedInUseCase: UserLoggedInUseCase,
    private val checkDiscountCodeUseCase: CheckDiscountCodeUseCase,
    private val getFrequentlyAskedQuestionsDeepLinkUseCase: GetFrequentlyAskedQuestionsDeepLinkUseCase,
    private val gson: Gson
) : ViewModel() {

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _storeProducts = MediatorLiveData<List<StoreProduct>>()
    val storeProducts: LiveData<List<StoreProduct>> = _storeProducts

    private val _feedImage = MutableLiveData<Event<FeedSectionItem.SingleImageItem>>()
    val feedImage: LiveData<Event<FeedSectionItem.SingleImageItem>> = _feedImage

    private val _deepLink = MutableLiveData<String>()
    val deepLink: LiveData<String> = _deepLink

    val user: LiveData<User?> = observeUserUseCase()

    private val _purchaseResult = MediatorLiveData<Event<PurchaseVerifyAndSaveResponse>>()
    val purchaseResult: LiveData<Event<PurchaseVerifyAndSaveResponse>> = _purchaseResult

    private val _purchaseSuccess = MutableLiveData<Event<Boolean>>()
    val purchaseSuccess: LiveData<Event<Boolean>> = _purchaseSuccess

    private val _sku = MutableLiveData<Event<String>>()
    val sku: LiveData<Event<String>> = _sku

    private val _errorMessageRes = MutableLiveData<Event<Int>>()
    val errorMessageRes: LiveData<Event<Int>> = _errorMessageRes

    private val _productEvent = MutableLiveData<Event<StoreProduct>>()
    val productEvent: LiveData<Event<StoreProduct>> = _productEvent

    private val _errorText = MutableLiveData<Event<String>>()
    val errorText: LiveData<Event<String>> = _errorText

    private val _faq = MutableLiveData<Event<String>>()
    val faq: LiveData<Event<String>> = _faq

    private val _productClick = MutableLiveData<Event<StoreProduct>>()
    val productClick: LiveData<Event<StoreProduct>> = _productClick

    private val _submit = MutableLiveData<Event<String>>()
    val submit: LiveData<Event<String>> = _submit

    private val _signInEvent = MutableLiveData<Event<Unit>>()
    val signInEvent: LiveData<Event<Unit>> = _signInEvent

    private val _signInPrompt = MutableLiveData<Event<() -> Unit>>()
    val signInPrompt: LiveData<Event<() -> Unit>> = _signInPrompt

    /**
     * Holds the selected product, or null; applyDiscount and onStoreProductClick do nothing useful
     * without it.
     */
    private val _selectedProduct = MutableLiveData<StoreProduct?>()
    val selectedProduct: LiveData<StoreProduct?> = _selectedProduct

    private val _storeLoaded = MutableLiveData<Boolean>()
    val storeLoaded: LiveData<Boolean> = _storeLoaded

    /**
     * A non-null value means a discount is applied, and that makes the next applyDiscount call
     * remove it.
     */
    private val _discount = MutableLiveData<ShopDiscountResponse?>()
    val discount: LiveData<ShopDiscountResponse?> = _discount

    private val _codeEnabled = MutableLiveData<Boolean?>()
    val codeEnabled: LiveData<Boolean?> = _codeEnabled

    private val _errorDialog = MutableLiveData<Event<ErrorDialogInfo>>()
    val errorDialog: LiveData<Event<ErrorDialogInfo>> = _errorDialog

    /**
     * Cached once in init and read by selectProduct; onStoreProductClick asks the use case again
     * instead of reading this field.
     */
    private var isWebStoreEnabled: Boolean = false

    init {
        // Set synchronously so loading is already true before the coroutine below posts false.
        _loading.value = true
        viewModelScope.launch {
            _loading.postValue(false)
            // Any failed lookup counts as a disabled web store.
            isWebStoreEnabled = webStoreEnabledUseCase(Unit).successOr(false)
            _codeEnabled.postValue(isWebStoreEnabled)

            // Purchases from the billing flow are only handled when the web store is off
            if (isWebStoreEnabled) return@launch

            // Collection runs until viewModelScope is cancelled, and null emissions are skipped.
            billingRepository.purchases().collect { purchase ->
                purchase?.let {
                    Timber.tag("ShopViewModel").d("New purchase: $purchase")
                    // Each purchase is verified in its own coroutine so a slow verification does
                    // not hold up the next emitted purchase.
                    viewModelScope.launch {
                        val result = purchaseVerifyAndSaveUseCase(purchase)
                        if (result is Result.Success) {
                            // With verification on, observers get the server response; with it
                            // off, a success becomes purchaseSuccess true. An error always posts
                            // false.
                            if (isVerifyPurchaseEnabled()) {
                                _purchaseResult.postValue(Event(result.data))
                            } else {
                                _purchaseSuccess.postValue(Event(true))
                            }
                        } else if (result is Result.Error) {
                            _purchaseSuccess.postValue(Event(false))
                        }
                    }
                }
            }
        }
    }

    private fun clearDiscountAndProduct() {
        _discount.postValue(null)
        _selectedProduct.postValue(null)
    }

    /**
     * Reads the value already set, so a discount posted with postValue and not yet delivered is
     * not seen here.
     */
    private fun hasDiscount() = _discount.value != null

    // Keeps the previously selected product selected, or clears the selection if it is gone
    private fun markSelectedProducts(storeItems: List<StoreProduct>): List<StoreProduct> {
        _selectedProduct.value?.let { selectedProduct ->
            val index = storeItems.indexOfFirst { it.packageId == selectedProduct.packageId }
            // Matching is by packageId, so the new list's item is marked even though it is a
            // different object. For example, with packageId 5 selected, a reload of [3, 5] marks
            // the second item, while a reload of [3, 4] clears both the selection and the
            // discount.
            if (index != -1) {
                storeItems[index].isSelected = true
            } else {
                clearDiscountAndProduct()
            }
        }
        return storeItems
    }

    fun applyDiscount(discountCode: String) {
        // A call while a discount is applied only removes it and ignores discountCode. A call with
        // an empty code and no discount does nothing.
        if (hasDiscount()) {
            _discount.postValue(null)
        } else if (discountCode.isNotEmpty()) {
            // A missing selection and an unselected product both report package_not_found.
            _selectedProduct.value?.let { selectedProduct ->
                if (selectedProduct.isSelected) {
                    _loading.postValue(true)
                    viewModelScope.launch {
                        // The code is checked against the selected product's packageId as it is at
                        // this moment.
                        val result = checkDiscountCodeUseCase(DiscountRequest(discountCode, selectedProduct.packageId))
                        _loading.postValue(false)
                        if (result is Result.Error) {
                            try {
                                // The error message is parsed as an ErrorDialogInfo JSON body. If
                                // it is not valid JSON, the raw message is posted to errorText
                                // instead.
                                val errorResponse = gson.fromJson(result.exception?.message, ErrorDialogInfo::class.java)
                                // Set directly rather than posted; viewModelScope runs on the main
                                // thread, so this is allowed.
                                _errorDialog.value = Event(errorResponse)
                            } catch (e: JsonSyntaxException) {
                                _errorText.postValue(Event(result.exception?.message.orEmpty()))
                            }
                        } else if (result is Result.Success) {
                            _discount.postValue(result.data)
                        }
                    }
                } else {
                    _errorMessageRes.postValue(Event(R.string.package_not_found))
                }
            } ?: _errorMessageRes.postValue(Event(R.string.package_not_found))
        }
    }

    fun launchPurchase(activity: Activity, sku: String) {
        billingRepository.launchBillingFlow(activity, sku)
    }

    fun loadFaqDeepLink() {
        viewModelScope.launch {
            // A failed or empty result posts nothing.
            getFrequentlyAskedQuestionsDeepLinkUseCase(Unit).data?.let {
                _faq.value = Event(it)
            }
        }
    }

    fun selectProduct(item: StoreProduct) {
        // Any change of selection drops the discount, because a code is checked against one
        // specific package.
        _discount.postValue(null)
        if (item.isSelected) {
            _selectedProduct.value = item
            // codeEnabled follows each product only while the web store is on; otherwise it keeps
            // the value set in init.
            if (isWebStoreEnabled == true) {
                _codeEnabled.value = item.codeEnabled
            }
        } else {
            _selectedProduct.value = null
        }
    }

    fun postFaq(faqLink: String?) {
        faqLink?.let { _faq.value = Event(it) }
    }

    fun onStoreProductClick() {
        // With nothing selected a click is ignored.
        val storeProduct = _selectedProduct.value ?: return
        viewModelScope.launch {
            val isUserLoggedIn = userLoggedInUseCase(Unit).successOr(false)
            // Logged in with the web store on emits the product, logged in with it off emits the
            // SKU for the billing flow, and every other case prompts for sign-in.
            val isWebStoreEnabled = webStoreEnabledUseCase(Unit).successOr(false)

            if (isUserLoggedIn && isWebStoreEnabled) {
                // The discount's code and package id overwrite fields on the selected product
                // object itself, so the value held in selectedProduct changes too.
                discount.value?.let {
                    storeProduct.code = it.codeId
                    storeProduct.packageId = it.discountPackageId
                }
                _productClick.postValue(Event(storeProduct))
            } else if (isUserLoggedIn && !isWebStoreEnabled) {
                _submit.postValue(Event(storeProduct.sku))
            } else {
                // A user who is not logged in loses the selection. The posted prompt fires
                // signInEvent only when an observer invokes it.
                _selectedProduct.postValue(null)
                _signInPrompt.postValue(Event {
                    _signInEvent.postValue(Event(Unit))
                })
            }
        }
    }

    fun updateStoreItems() {
        viewModelScope.launch {
            // If the use case returns no data, nothing is posted and storeLoaded stays unset.
            getStoreItemsUseCase(Unit).data?.let {
                _deepLink.postValue(it.deepLink)
                it.image?.let { image -> _feedImage.postValue(Event(image)) }
                // Products are posted before the free product event and before storeLoaded, so the
                // list is queued first.
                _storeProducts.postValue(markSelectedProducts(it.products))
                it.freeProduct?.let { freeProduct -> _productEvent.postValue(Event(freeProduct)) }
                _storeLoaded.postValue(true)
            }
        }
    }

    /**
     * Returns the constructor flag; init uses it to choose between purchaseResult and
     * purchaseSuccess.
     */
    fun isVerifyPurchaseEnabled(): Boolean = verifyPurchaseEnabled
}
