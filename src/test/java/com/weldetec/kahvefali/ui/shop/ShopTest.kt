package com.weldetec.kahvefali.ui.shop

import android.app.Activity
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.android.billingclient.api.Purchase
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.ShopRepository
import com.weldetec.kahvefali.domain.shop.CheckDiscountCodeUseCase
import com.weldetec.kahvefali.domain.shop.CheckFailedPurchasesUseCase
import com.weldetec.kahvefali.domain.shop.DiscountRequest
import com.weldetec.kahvefali.domain.shop.GetStoreItemsUseCase
import com.weldetec.kahvefali.domain.shop.GetStoreProductUrlUseCase
import com.weldetec.kahvefali.domain.shop.SetPackageIdParams
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.api.ErrorDialogInfo
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.shop.FailedPurchase
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.stub.StubUser
import com.weldetec.kahvefali.ui.LauncherActivity
import com.weldetec.kahvefali.ui.dialogs.code.CodeViewModel
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

class ShopTest : AppTestBase() {
    private inline fun <reified T> get(): T = AppContainer.get().get(T::class.java)

    private fun signIn(): StubUser = server.newUser("ayse@example.com", "secret", "Ayse").apply {
        token = "token-$id"
        get<PreferenceStorage>().saveUserToken(token)
        get<PreferenceStorage>().saveUser(AppContainer.get().gson.fromJson(toJson(), User::class.java))
    }

    private fun purchase(order: String, sku: String, token: String) =
        """{"orderId":"$order","productId":"$sku","purchaseToken":"$token","purchaseState":0}"""

    @Test
    fun shopShowsTheServersItemsAndOffersTheWelcomePackOnce() {
        signIn()
        val items = runBlocking { get<GetStoreItemsUseCase>()(Unit) }.data!!
        assertEquals(listOf("credits_50", "credits_100", "credits_250", "welcome_pack"), items.products.map { it.sku })
        assertEquals(listOf(null, "Most popular"), items.products.take(2).map { it.packageLabel })
        assertEquals("binnaz://incode", items.image?.deepLink)
        assertEquals("welcome_pack", items.freeProduct?.sku)
        assertNull(runBlocking { get<GetStoreItemsUseCase>()(Unit) }.data!!.product)
    }

    @Test
    fun buyingWithoutAStoreEndsUnpaidWithTheMessage() {
        val user = signIn()
        val repository = get<ShopRepository>()
        var update: Result<Purchase?>? = null
        CoroutineScope(Dispatchers.Main).launch { update = Result.Success(repository.purchaseUpdates().first()) }
        repository.launchBillingFlow(Robolectric.buildActivity(Activity::class.java).setup().get(), "credits_100")
        awaitUntil { update != null }
        assertNull(update!!.data)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast())
        assertEquals(0, user.credit)
    }

    @Test
    fun failedVerificationIsRetriedAtNextLaunchAndCreditedOnce() {
        val user = signIn()
        val preferenceStorage = get<PreferenceStorage>()
        val paid = FailedPurchase(request = purchase("GPA.1", "credits_100", "t1"), orderId = "GPA.1")
        preferenceStorage.failedPurchases = listOf(paid, FailedPurchase(request = purchase("GPA.2", "unknown", "t2"), orderId = "GPA.2"))
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        awaitUntil { preferenceStorage.failedPurchases.size == 1 }
        assertEquals(listOf("GPA.2" to 1), preferenceStorage.failedPurchases.map { it.orderId to it.retryCount })
        assertEquals(100, user.credit)

        preferenceStorage.failedPurchases = listOf(paid)
        assertEquals(0, runBlocking { get<CheckFailedPurchasesUseCase>()(Unit) }.data)
        assertEquals(100, user.credit)
    }

    @Test
    fun discountCodeIsCheckedAndAWrongOneGivesTheDialog() {
        signIn()
        val wrong = runBlocking { get<CheckDiscountCodeUseCase>()(DiscountRequest("NOPE", 2)) } as Result.Error
        assertEquals("Invalid code", Gson().fromJson(wrong.exception?.message, ErrorDialogInfo::class.java).title)
        val discount = runBlocking { get<CheckDiscountCodeUseCase>()(DiscountRequest("spring20", 2)) }.data!!
        assertEquals("71.99", discount.discountedPrice)
        val url = runBlocking { get<GetStoreProductUrlUseCase>()(SetPackageIdParams(discount.discountPackageId, discount.codeId)) }.data!!
        assertTrue(url, url.endsWith("package_id=2&user_id=1&code_id=1"))
    }

    @Test
    fun promotionCodeAddsCreditsOnceAndWrongCodesGiveTheMessage() {
        val user = signIn()
        val viewModel = AppContainer.get().viewModelFactory.create(CodeViewModel::class.java, MutableCreationExtras())
        val messages = mutableListOf<String>()
        viewModel.errorEvent.observeForever { messages += it.peekContent() }
        for (code in listOf("gift25", "GIFT25", "", "XYZ")) {
            viewModel.codeInput.value = code
            viewModel.onApplyClicked()
            awaitUntil { messages.size == listOf("gift25", "GIFT25", "", "XYZ").indexOf(code) + 1 }
        }
        assertEquals(
            listOf("25 credits were added to your account.", "You have already used this code.", "Please enter a code.", "This code is not valid."),
            messages
        )
        assertEquals(25, user.credit)
        assertEquals(25, get<PreferenceStorage>().user?.credit)
    }
}
