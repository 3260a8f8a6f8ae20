/*
 * Tests ShopFragment hosted in a bare AppCompatActivity against the server's shop packages.
 * openShop adds the fragment, waits for the four packages and optionally taps one; it keeps
 * activity and fragment in fields so the helpers can read views and child dialogs after it
 * returns. Purchases are pushed into BillingRepository.onPurchasesUpdated the way the billing
 * library reports them, with ShopArea.paid deciding which tokens the server accepts.
 */
package com.weldetec.kahvefali.ui.shop

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.weldetec.kahvefali.AppTestBase
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.PreferenceStorage
import com.weldetec.kahvefali.data.repository.BillingRepository
import com.weldetec.kahvefali.stub.ShopArea
import com.weldetec.kahvefali.stub.StubUser
import com.weldetec.kahvefali.ui.dialogs.StoreProductDialogFragment
import com.weldetec.kahvefali.ui.signin.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ShopFragmentTest : AppTestBase() {
    /**
     * Set by openShop, so every test must call it before these fields are used.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: ShopFragment

    /**
     * webStore sets the user's onlyWebStore flag, which the discount test uses to reach the web
     * store flow.
     */
    private fun signIn(webStore: Boolean = false): StubUser = server.newUser("ayse@example.com", "secret", "Ayse").apply {
        token = "token-$id"
        onlyWebStore = webStore
        AppContainer.get().get(PreferenceStorage::class.java).saveUserToken(token)
    }

    /** The shop tab, once the server's four packages are listed; [tap] selects the one at that place. */
    private fun openShop(tap: Int? = null): RecyclerView {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fragment = ShopFragment.createInstance(false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.products)
        // Waiting until position 1 has a view holder ensures the first rows are bound, since
        // findViewHolderForAdapterPosition returns null for rows not laid out yet.
        awaitUntil { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(1) != null }
        tap?.let { list.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        return list
    }

    private fun RecyclerView.text(position: Int, id: Int) =
        findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id)?.text?.toString()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun buy() {
        activity.findViewById<TextView>(R.id.buy_button).performClick()
    }

    @Test
    fun shopListsTheServersPackagesUnderTheirHeadersAndOffersTheWelcomePack() {
        signIn()
        val list = openShop()
        // The first package shows its text and price but no header; the second carries a header
        // above its text.
        assertEquals(listOf("50 credits", "49.99 TRY", null), listOf(list.text(0, R.id.text), list.text(0, R.id.price), list.text(0, R.id.header)))
        assertEquals(listOf("Most popular", "100 credits"), listOf(list.text(1, R.id.header), list.text(1, R.id.text)))
        // The welcome pack offer appears as a dialog in the fragment's child fragment manager.
        awaitUntil { fragment.childFragmentManager.findFragmentByTag("dialog_store_product") is StoreProductDialogFragment }
        // A new user starts with zero credits.
        assertEquals("Your credits: 0", text(R.id.credit))
    }

    @Test
    fun buyingWithoutAStoreEndsUnpaidWithTheMessage() {
        val user = signIn()
        openShop(tap = 1)
        // No store is connected in the test, so buying ends with the not-completed toast, no
        // status dialog and no credit.
        buy()
        awaitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast())
        assertNull(fragment.childFragmentManager.findFragmentByTag("dialog_purchase_status_dialog"))
        assertEquals(0, user.credit)
    }

    @Test
    fun ownWelcomePackPurchaseIsCheckedByTheDialogAndTheShopAndCreditedOnceWithSuccess() {
        val user = signIn()
        openShop()
        awaitUntil { fragment.childFragmentManager.findFragmentByTag("dialog_store_product") is StoreProductDialogFragment }
        (fragment.childFragmentManager.findFragmentByTag("dialog_store_product") as StoreProductDialogFragment)
            .requireView().findViewById<View>(R.id.buy_button).performClick()
        // Marks token t1 as paid on the server so that its verification succeeds.
        server.area<ShopArea>().paid += "t1"
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"welcome_pack","purchaseToken":"t1","purchaseState":0}""", "sig")
        // Hands the purchase to the repository as a successful store update, as the billing
        // library would.
        AppContainer.get().get(BillingRepository::class.java)
            .onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), mutableListOf(purchase))
        awaitUntil { fragment.childFragmentManager.findFragmentByTag("dialog_purchase_status_dialog") != null }
        val status = fragment.childFragmentManager.findFragmentByTag("dialog_purchase_status_dialog") as DialogFragment
        assertEquals(activity.getString(R.string.purchase_success_title), status.requireView().findViewById<TextView>(R.id.title).text)
        // Verification credits the user on the server and refreshes the shop's credit text, and an
        // empty failed-purchase list shows nothing is left to retry.
        assertEquals(120, user.credit)
        assertEquals("Your credits: 120", text(R.id.credit))
        assertEquals(emptyList<Any>(), AppContainer.get().get(PreferenceStorage::class.java).failedPurchases)
    }

    @Test
    fun discountCodeIsCheckedAndAWrongOneGivesTheDialog() {
        signIn(webStore = true)
        openShop(tap = 1)
        // A wrong code opens a dialog whose title comes from the server.
        activity.findViewById<EditText>(R.id.discount_code).setText("NOPE")
        activity.findViewById<TextView>(R.id.apply_discount).performClick()
        awaitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.description) != null }
        assertEquals("Invalid code", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.title).text)

        // A valid code must show the discounted price next to the original one.
        activity.findViewById<EditText>(R.id.discount_code).setText("spring20")
        activity.findViewById<TextView>(R.id.apply_discount).performClick()
        awaitUntil { text(R.id.discount_price).isNotEmpty() }
        assertEquals("71.99 instead of 89.99 TRY", text(R.id.discount_price))
        // With onlyWebStore set, buying opens PurchaseActivity with the server's session id and
        // the code's id instead of starting the store flow.
        buy()
        awaitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, started.component?.className)
        assertEquals(listOf(1002, 1), listOf(started.getIntExtra("SESSION_ID", 0), started.getIntExtra("CODE", 0)))
    }

    @Test
    fun guestIsAskedToSignInBeforeBuying() {
        // No signIn here: a guest tapping buy gets a dialog whose button leads to SignInActivity.
        openShop(tap = 0)
        buy()
        awaitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.button) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.button).performClick()
        awaitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
