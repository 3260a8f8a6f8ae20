/*
 * Wraps one Play BillingClient for one-time products. Every store call connects on demand first
 * and gives an empty result (0, null or an unpaid outcome) when the store cannot be reached.
 * launchBillingFlow starts a payment, and the client reports the result to onPurchasesUpdated,
 * which emits it on the shared flow read through purchases. consumeOwnedPurchases clears finished
 * purchases so that the same product can be bought again.
 */
package com.weldetec.kahvefali.data.repository

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.weldetec.kahvefali.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import javax.inject.Singleton
import kotlin.coroutines.resume

/** The store's billing, through Google Play's billing library. Without a store nothing is paid. */
@Singleton
open class BillingRepository(private val context: Context, private val externalScope: CoroutineScope) : PurchasesUpdatedListener {
    /**
     * Keeps no replay, so only collectors active at emission time see an outcome. With no
     * collector the outcome is dropped, and tryEmit also drops it when all 16 extra slots are full
     * behind a slow collector.
     */
    private val purchaseUpdates = MutableSharedFlow<Purchase?>(extraBufferCapacity = 16)

    /**
     * This object is the client's purchase listener, so every flow's result arrives in
     * onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /** Connects to the store; false when there is none. */
    open suspend fun connect(): Boolean {
        if (billingClient.isReady) return true
        // After 5 seconds without a callback the wait gives up and connect returns false. The
        // connection attempt itself is not stopped here.
        return withTimeoutOrNull(CONNECT_TIMEOUT_MS) {
            // The isActive checks matter: the client can call both callbacks, or call one after
            // the timeout has cancelled the wait, and a continuation may resume only once.
            suspendCancellableCoroutine { continuation ->
                billingClient.startConnection(object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        if (continuation.isActive) continuation.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                    }

                    override fun onBillingServiceDisconnected() {
                        if (continuation.isActive) continuation.resume(false)
                    }
                })
            }
        } ?: false
    }

    /** Consumes the paid purchases the store still holds, so they can be bought again; gives their number. */
    open suspend fun consumeOwnedPurchases(): Int {
        if (!connect()) return 0
        // Only PURCHASED one-time purchases are taken; pending ones are left alone.
        val owned = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        ).purchasesList.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // Consume results are not checked, so the returned count is the number of purchases found,
        // not the number consumed.
        owned.forEach { purchase ->
            billingClient.consumePurchase(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build())
        }
        return owned.size
    }

    /** The outcome of each billing flow: its paid purchases, or null when nothing was paid. */
    fun purchases(): Flow<Purchase?> = purchaseUpdates

    /** The store's details of [sku]; null when the store or the product is not there. */
    suspend fun productDetails(sku: String): ProductDetails? {
        if (!connect()) return null
        val product = QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build()
        // Asks for one INAPP product; a null or empty list gives null.
        return billingClient.queryProductDetails(QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build())
            .productDetailsList?.firstOrNull()
    }

    /** Opens the store's payment for [sku]; the outcome comes through [purchases]. */
    fun launchBillingFlow(activity: Activity, sku: String) {
        // Runs on the main thread, where the billing library expects launchBillingFlow to be
        // called.
        externalScope.launch(Dispatchers.Main) {
            val details = productDetails(sku)
            val params = details?.let {
                BillingFlowParams.newBuilder().setProductDetailsParamsList(
                    listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(it).build())
                ).build()
            }
            // Missing details count as BILLING_UNAVAILABLE, so a failure to start is reported the
            // same way as a failed purchase.
            val code = params?.let { billingClient.launchBillingFlow(activity, it).responseCode } ?: BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
            // Only a failure to open the payment is reported here. An opened flow reports later
            // through the client's listener.
            if (code != BillingClient.BillingResponseCode.OK) onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), null)
        }
    }

    /** Passes on the paid purchases; anything else ends unpaid, with a message unless the user cancelled. */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A purchase counts as paid only when the whole result is OK. For example, OK with one
        // PENDING purchase gives an empty list, so null is emitted and the message is shown.
        val paid = purchases.orEmpty().filter {
            result.responseCode == BillingClient.BillingResponseCode.OK && it.purchaseState == Purchase.PurchaseState.PURCHASED
        }
        paid.forEach { purchaseUpdates.tryEmit(it) }
        if (paid.isNotEmpty()) return
        purchaseUpdates.tryEmit(null)
        if (result.responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(context, R.string.purchase_not_completed, Toast.LENGTH_LONG).show()
        }
    }

    private companion object {
        const val CONNECT_TIMEOUT_MS = 5_000L
    }
}
