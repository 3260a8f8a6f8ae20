/*
 * Tests the purchase flow outside the shop tab: PurchaseActivity, verification of store purchases,
 * retry of failed ones at launch, and promotion codes. pay hands purchases to BillingRepository as
 * a successful store update after marking which tokens the server accepts, so a test can mix
 * verified and rejected purchases. signIn caches the user as well as the token, so credit can be
 * compared on the server and locally.
 */
package com.weldetec.kahvefali.ui.shop

import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.viewmodel.MutableCreationExtras
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.BillingRepository
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.stub.ShopArea
import com.weldetec.kahvefali.stub.StubUser
import com.weldetec.kahvefali.ui.LauncherActivity
import com.weldetec.kahvefali.ui.dialogs.code.CodeViewModel
import com.weldetec.kahvefali.ui.profile.membership.MembershipMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ShopTest : AppTestBase() {
    /**
     * Looks up a dependency in the app container by its reified type.
     */
    private inline fun <reified T> get(): T = AppContainer.get().get(T::class.java)

    private val app get() = RuntimeEnvironment.getApplication()

    private fun signIn(webStore: Boolean = false): StubUser = server.newUser("ayse@example.com", "secret", "Ayse").apply {
        token = "token-$id"
        onlyWebStore = webStore
        get<PreferenceStorage>().saveUserToken(token)
        get<PreferenceStorage>().saveUser(AppContainer.get().gson.fromJson(toJson(), User::class.java))
    }

    /**
     * Builds a store purchase from the JSON fields the billing library's Purchase parses: order
     * id, product id, token and purchase state.
     */
    private fun purchase(order: String, sku: String, token: String) =
        Purchase("""{"orderId":"$order","productId":"$sku","purchaseToken":"$token","purchaseState":0}""", "signature")

    /** A test's own purchases, handed in as the store would hand them; the store was paid for those of [paid] tokens. */
    private fun pay(vararg purchases: Purchase, paid: List<String> = purchases.map { it.purchaseToken }) {
        server.area<ShopArea>().paid += paid
        get<BillingRepository>()
            .onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), purchases.toMutableList())
    }

    /**
     * Defaults to package 2 with no code; the product id is passed on for the in-app purchase.
     */
    private fun purchaseScreen(packageId: Int = 2, code: Int? = null) = Robolectric.buildActivity(
        PurchaseActivity::class.java, PurchaseActivity.createIntent(app, packageId, code, "credits_100")
    ).setup().get()

    private fun dialogTitle() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.title)?.text?.toString()

    @Test
    fun purchaseScreenLoadsTheWebStorePageAndItsInAppBuyEndsUnpaid() {
        val user = signIn()
        val activity = purchaseScreen(packageId = 1002, code = 1)
        val webView = activity.findViewById<WebView>(R.id.web_view)
        awaitUntil { shadowOf(webView).lastLoadedUrl != null }
        // The web store URL must end with the checkout path and the package, user and code ids the
        // test expects.
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("wstore/checkout?package_id=2&user_id=1&code_id=1"))
        // The in-app button must end unpaid with the toast and no dialog once loading is hidden.
        activity.findViewById<View>(R.id.button_inapp).performClick()
        awaitUntil { ShadowToast.getTextOfLatestToast() != null && activity.findViewById<View>(R.id.loading).visibility == View.GONE }
        assertEquals(app.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(0, user.credit)
    }

    @Test
    fun ownPurchaseOnThePurchaseScreenIsVerifiedAndTheMembershipItReachesShown() {
        val user = signIn()
        val activity = purchaseScreen()
        pay(purchase("GPA.1", "credits_250", "t1"))
        // A verified purchase finishes the screen; the credit must then match on the server and in
        // the cached user.
        awaitUntil { activity.isFinishing }
        assertEquals(250 to 250, user.credit to get<PreferenceStorage>().user?.credit)
        // The started intent is replayed into MembershipMessageActivity to check the membership
        // level reached.
        val message = Robolectric.buildActivity(MembershipMessageActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        awaitUntil { message.findViewById<TextView>(R.id.title)?.text == "Bronze" }
    }

    @Test
    fun failedVerificationIsKeptAndRetriedAtNextLaunch() {
        val user = signIn()
        val preferenceStorage = get<PreferenceStorage>()
        purchaseScreen()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // Removing the active network makes verification fail; the saved network is restored
        // before the retry.
        connectivity.setActiveNetworkInfo(null)
        // Two purchases with only t1 paid: offline, both fail and both are kept in the failed
        // list.
        pay(purchase("GPA.1", "credits_100", "t1"), purchase("GPA.2", "credits_50", "t2"), paid = listOf("t1"))
        awaitUntil { preferenceStorage.failedPurchases.size == 2 }
        assertEquals(app.getString(R.string.purchase_failed_title), dialogTitle())
        assertEquals(0, user.credit)

        connectivity.setActiveNetworkInfo(network)
        // Launching the app retries the saved purchases: t1 is now verified and credited, while t2
        // stays because the server never accepted it, with its retry count raised to 1.
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        awaitUntil { preferenceStorage.failedPurchases.size == 1 }
        assertEquals(listOf("GPA.2" to 1), preferenceStorage.failedPurchases.map { it.orderId to it.retryCount })
        assertEquals(100, user.credit)
    }

    @Test
    fun wrongPromotionCodeGivesTheServersMessage() {
        val user = signIn()
        // No screen here: the code view model is driven directly through its input LiveData.
        val viewModel = AppContainer.get().viewModelFactory.create(CodeViewModel::class.java, MutableCreationExtras())
        viewModel.codeInput.value = "XYZ"
        viewModel.onApplyClicked()
        awaitUntil { viewModel.messageEvent.value != null }
        // peekContent reads the event's content without marking it handled.
        assertEquals("This code is not valid.", viewModel.messageEvent.value!!.peekContent())
        assertEquals(0, user.credit)
    }
}
