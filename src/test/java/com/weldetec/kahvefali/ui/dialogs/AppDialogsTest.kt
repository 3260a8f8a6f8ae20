/*
 * Tests standalone dialogs on a bare AppCompatActivity against the test server and the app
 * container: rating, promotion codes, a store product purchase and a video campaign. show() adds a
 * DialogFragment and idles the main looper so its view exists before the test reads it.
 * Dependencies are resolved from AppContainer by class through get(). signIn() creates the server
 * user and saves both its token and a local copy of the user, so a test can compare server and
 * local credit.
 */
package com.weldetec.kahvefali.ui.dialogs

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.exoplayer2.ui.PlayerView
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.config.ConfigStore
import com.weldetec.kahvefali.data.repository.BillingRepository
import com.weldetec.kahvefali.domain.shop.GetStoreItemsUseCase
import com.weldetec.kahvefali.domain.user.GetVideoCampaignUseCase
import com.weldetec.kahvefali.domain.user.ShouldShowRateDialogUseCase
import com.weldetec.kahvefali.model.Result
import com.weldetec.kahvefali.model.data
import com.weldetec.kahvefali.model.user.User
import com.weldetec.kahvefali.stub.SettingsArea
import com.weldetec.kahvefali.stub.ShopArea
import com.weldetec.kahvefali.ui.dialogs.code.CodeDialogFragment
import com.weldetec.kahvefali.ui.dialogs.rate.RateDialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AppDialogsTest : AppTestBase() {
    /**
     * Resolves a dependency from AppContainer by its class, e.g. get<PreferenceStorage>().
     */
    private inline fun <reified T : Any> get(): T = AppContainer.get().get(T::class.java)

    /**
     * Lazy: the activity is built on the first show(), after the test has set up storage and the
     * server.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    private fun <T : DialogFragment> show(dialog: T): T = dialog.also {
        it.show(activity.supportFragmentManager, null)
        // Idling runs the pending fragment transaction, so requireView() works right after.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun signIn() = server.newUser("ayse@example.com", "secret", "Ayse").apply {
        // The token follows the user id, e.g. id 1 gives "token-1".
        token = "token-$id"
        get<PreferenceStorage>().saveUserToken(token)
        // The local user is parsed with Gson from the server user's JSON, so both start with the
        // same credit.
        get<PreferenceStorage>().saveUser(AppContainer.get().gson.fromJson(toJson(), User::class.java))
    }

    @Test
    fun rateDialogStoresThatTheUserRatedAndOpensTheStorePage() {
        // A pending rating is set first, the state in which the rate dialog is offered.
        get<PreferenceStorage>().ratePending = true
        val dialog = show(RateDialogFragment())
        dialog.requireView().findViewById<Button>(R.id.rate_button).performClick()
        // The dialog removes itself once the button is handled.
        awaitUntil { !dialog.isAdded }
        assertTrue(get<PreferenceStorage>().isRated)
        // Once rated, the use case answers false.
        assertEquals(false, runBlocking { get<ShouldShowRateDialogUseCase>()(Unit) }.data)
        // The store page's URL ends with this app's package id.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("id=${activity.packageName}"))
    }

    @Test
    fun codeDialogTakesItsTextsFromTheConfigAndAddsTheCodesCredits() {
        val user = signIn()
        // The config is refreshed first so the dialog's texts come from the server's config.
        runBlocking { get<ConfigStore>().refresh() }
        val view = show(CodeDialogFragment()).requireView()
        awaitUntil { view.findViewById<TextView>(R.id.title).text == "Enter your code" }
        val input = view.findViewById<EditText>(R.id.code_input)
        assertEquals("Promotion code", input.hint)
        // Apply with nothing typed sends nothing and takes the spinner away again.
        view.findViewById<Button>(R.id.apply_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.loading).visibility)
        input.setText("gift25")
        view.findViewById<Button>(R.id.apply_button).performClick()
        // The dialog closes once the code is accepted.
        awaitUntil { activity.supportFragmentManager.fragments.isEmpty() }
        // Both the server account and the locally saved user gain the code's 25 credits.
        assertEquals(25 to 25, user.credit to get<PreferenceStorage>().user?.credit)
        assertEquals("25 credits were added to your account.", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text)
    }

    @Test
    fun storeProductDialogShowsTheOfferAndAPaidPurchaseAddsItsCredits() {
        val user = signIn()
        // The product comes from the store items use case, as the shop would supply it.
        val product = runBlocking { get<GetStoreItemsUseCase>()(Unit) }.data!!.product!!
        val view = show(StoreProductDialogFragment.newInstance(product)).requireView()
        assertEquals("120 credits", view.findViewById<TextView>(R.id.text).text)
        assertEquals("29.99 TRY", view.findViewById<TextView>(R.id.price).text)
        view.findViewById<Button>(R.id.buy_button).performClick()
        val paid = """{"orderId":"GPA.7","productId":"welcome_pack","purchaseToken":"t7","purchaseState":0}"""
        // The server marks the purchase token as paid before the purchase is reported, so
        // verifying it succeeds.
        server.area<ShopArea>().paid += "t7"
        // Simulates the billing library's callback with OK and the one purchase; its signature is
        // empty.
        get<BillingRepository>().onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(Purchase(paid, ""))
        )
        // Credits are granted and the dialog closes.
        awaitUntil { user.credit == 120 && activity.supportFragmentManager.fragments.isEmpty() }
    }

    @Test
    fun videoCampaignPlaysItsVideoOncePerInterval() {
        // The campaign video URL is served from the test server.
        server.area<SettingsArea>().videoCampaignUrl = server.baseUrl + "videos/campaign.mp4"
        val url = runBlocking { get<GetVideoCampaignUseCase>()(Unit) }.data!!
        // The player comes from the dialog's PlayerView, which must already have one.
        val player = show(VideoDialogFragment.newInstance(url)).requireView().findViewById<PlayerView>(R.id.player_view).player!!
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playWhenReady)
        // Asking again within the interval gives an error instead of a URL.
        assertTrue(runBlocking { get<GetVideoCampaignUseCase>()(Unit) } is Result.Error)
    }
}
